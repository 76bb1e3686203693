package ia.core;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Behaviour "furniture_trade_machine": the placed furniture opens a merchant with its trades.
 */
public class FurnitureTradeMachine extends TradeMachine {
    /**
     * Adds nothing to TradeMachine; the subtype only marks the furniture variant.
     */
    public FurnitureTradeMachine(CustomItem item, ConfigurationSection config) {
        super(item, config);
    }
}
