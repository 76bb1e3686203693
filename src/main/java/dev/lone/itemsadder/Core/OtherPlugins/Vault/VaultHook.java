/*
 * Passes player prefix and suffix reads and writes to the Vault Chat service registered with
 * Bukkit's services manager. The singleton keeps the Chat provider once tryHookChat finds one.
 * Until then the setters do nothing and the getters return an empty string, so tryHookChat must
 * run before values take effect.
 */
package dev.lone.itemsadder.Core.OtherPlugins.Vault;

import ia.core.Messenger;

import net.milkbowl.vault.chat.Chat;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.RegisteredServiceProvider;

public class VaultHook extends GenericVault {

    private static VaultHook instance;
    public Chat chat;
    /**
     * Set after the first failed lookup so that repeated tryHookChat calls warn at most once.
     */
    private boolean sentChatError;

    public void tryHookChat() {
        if (chat != null)
            return;

        try {
            @SuppressWarnings("rawtypes")
            RegisteredServiceProvider rsp = Bukkit.getServer().getServicesManager().getRegistration(Chat.class);

            // A missing registration is not treated as an error: the method returns quietly, chat
            // stays null, and a later call looks again.
            if (rsp == null)
                return;

            chat = (Chat) rsp.getProvider();
        } catch (Exception ex) {
            if (sentChatError)
                return;
            Messenger.warn("Failed to hook Vault Chat service. ItemsAdder was tested on Vault 1.7.3-b131. Error: " + ex.getMessage());
            sentChatError = true;
        }
    }

    public static VaultHook inst() {
        if (instance == null)
            instance = new VaultHook();
        return instance;
    }

    @Override
    public void setPlayerPrefix(Player player, String prefix) {
        if (chat == null)
            return;
        chat.setPlayerPrefix(player, prefix);
    }

    @Override
    public void setPlayerSuffix(Player player, String suffix) {
        if (chat == null)
            return;
        chat.setPlayerSuffix(player, suffix);
    }

    @Override
    public String getPlayerPrefix(Player player) {
        if (chat == null)
            return "";
        return chat.getPlayerPrefix(player);
    }

    @Override
    public String getPlayerSuffix(Player player) {
        if (chat == null)
            return "";
        return chat.getPlayerSuffix(player);
    }
}
