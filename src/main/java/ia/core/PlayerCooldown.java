/*
 * Tracks per-player cooldowns: markUsed() stores the current time, and the checks compare the
 * elapsed milliseconds with the base delay (200 by default) plus the player's extra delay. A
 * player never marked counts from 0, so is off cooldown.
 */
package ia.core;

import java.util.WeakHashMap;

import org.bukkit.entity.Player;

public class PlayerCooldown implements CustomListener
{
	private WeakHashMap<Player, Long> lastUsed = new WeakHashMap<>();
	
	int cooldownMillis = 200;

	
	public PlayerCooldown()
	{
	}
	
	public PlayerCooldown(int millis)
	{
		this.cooldownMillis=millis;
	}
	
	public boolean isOnCooldown(Player p)
	{
		// Math.max keeps a negative extra delay from going below the base: base 200 with extra -50
		// still gives 200.
		int maxCD = Math.max(cooldownMillis, CooldownSettings.getInstance().getExtraDelay(p)+cooldownMillis);
		
		return System.currentTimeMillis() - lastUsed.getOrDefault(p, 0L)<maxCD;
	}
	
	public boolean isOnCooldownFor(Player p, int millis)
	{
		int maxCD = Math.max(millis, CooldownSettings.getInstance().getExtraDelay(p)+millis);
		
		return System.currentTimeMillis() - lastUsed.getOrDefault(p, 0L)<maxCD;
	}

	public void markUsed(Player player)
	{
		this.lastUsed.put(player, System.currentTimeMillis());
	}
}
