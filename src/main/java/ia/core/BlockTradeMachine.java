package ia.core;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Behaviour "block_trade_machine": the placed custom block opens a merchant with its trades.
 */
public class BlockTradeMachine extends TradeMachine {
    /**
     * Trading is all inherited; this class only names the block form.
     */
    public BlockTradeMachine(CustomItem item, ConfigurationSection config) {
        super(item, config);
    }
}
