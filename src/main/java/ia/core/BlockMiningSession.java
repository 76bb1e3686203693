/*
 * Times a player's mining of one custom block on the server and draws the crack animation itself.
 * start() captures the held tool and turns calculateBreakTime() into a nanosecond budget split
 * into ten crack stages, then either finishes at once or starts a repeating watchdog task. Each
 * tick(), driven by the player's arm swings, adds the real time since the last tick. Once the
 * budget is used, finish() settles the break on the main thread through the platform
 * CustomBlockBreakEvent and the internal CustomBreakEvent, then damages the held item.
 */
package ia.core;

import dev.lone.itemsadder.Main;
import dev.lone.itemsadder.api.Events.CustomBlockBreakEvent;

import ia.nms.packets.ClientPackets;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class BlockMiningSession
{
	private final Player player;
	Block bukkitBlock;
	Location location;
	CustomBlock customBlock;
	ItemStack tool;
	BlockIdentifier blockStore;
	Vector blockCenter;
	long progressNanos;
	long stageNanos;
	int stage = -1;
	private boolean correctTool;
	BukkitTask task;
	private long lastTickNanos;
	private long totalNanos;
	private long stageIntervalNanos;
	private boolean hasSlowDigging;
	private boolean finished;

	public BlockMiningSession(Block block, Player player, CustomBlock customBlock, BlockIdentifier blockStore)
	{
		this.bukkitBlock = block;
		this.location = this.bukkitBlock.getLocation();
		this.player = player;
		this.customBlock = customBlock;
		this.blockStore = blockStore;
		this.blockCenter = this.bukkitBlock.getLocation().toVector();
	}

	public void start()
	{
		this.sendBreakStage(-1);
		this.tool = this.player.getInventory().getItemInMainHand();
		// The returned value is scaled by 1e9, so each unit counts as one second; a value of 0.25
		// gives 250,000,000 nanoseconds.
		this.totalNanos = (long) (calculateBreakTime() * 1_000_000_000f);

		if (this.totalNanos <= 10_000_000L)
		{
			// calculateBreakTime() returns before setting correctTool for zero-hardness blocks, so
			// it is computed here before the instant finish.
			this.correctTool = this.customBlock.isCorrectTool(tool);
			this.finish();
			return;
		}

		this.stageIntervalNanos = this.totalNanos / 10;

		this.hasSlowDigging = this.player.hasPotionEffect(PotionEffectType.SLOW_DIGGING);
		if (!this.hasSlowDigging)
			this.applySlowDigging(player);

		this.progressNanos = 0;
		this.stageNanos = 0;
		this.lastTickNanos = System.nanoTime();

		this.task = Scheduler.runTimer(t ->
		{
			// lastTickNanos only moves in tick(), so this stops the session once arm swings pause
			// for more than 0.5 s.
			if (System.nanoTime() - this.lastTickNanos <= 500_000_000L)
				return;

			this.onTaskTick();
		}, 0, 1);
	}

	public boolean tick()//returns true once mining has finished
	{
		// The finish check comes before adding new time, so the break lands on the first swing
		// after the budget is reached.
		if (this.progressNanos >= this.totalNanos)
		{
			finish();
			return true;
		}

		this.progressNanos += System.nanoTime() - this.lastTickNanos;
		this.stageNanos += System.nanoTime() - this.lastTickNanos;
		this.lastTickNanos = System.nanoTime();

		if (this.stageNanos >= this.stageIntervalNanos)
		{
			// At most one stage per call; any surplus stays in stageNanos and advances the next
			// call.
			this.stage++;
			this.stageNanos -= this.stageIntervalNanos;
		}

		if (!this.hasSlowDigging)//in case something removes the slow, we should be able to keep it up
			this.applySlowDigging(this.player);

		this.sendBreakStage(this.stage);

		return false;
	}

	public void onTaskTick()
	{
		this.stop(true);
	}

	public void stop(boolean byCancellingTask)
	{
		this.cancelTask();
		this.sendBreakStage(-1);
		if (byCancellingTask)
			MiningManager.getInstance().forgetPlayer(player);
	}

	public void cancelTask()
	{
		if (this.task != null)
			this.task.cancel();
	}

	public void finish() {
		// The flag makes repeated calls do nothing, so each session settles its break once.
		if (this.finished) return;
		this.finished = true;
		this.cancelTask();

		// Another session already settling this location, or a block no longer in the store, ends
		// this one without a break.
		if(MiningManager.getInstance().isBeingMined(this.location) || this.blockStore.getId(this.bukkitBlock) == null) {
			resetState();
			return;
		}

		MiningManager.getInstance().markBeingMined(location, this);

		CustomBreakEvent breakEvent = new CustomBreakEvent(player, bukkitBlock, customBlock, blockStore);
		breakEvent.setCorrectTool(correctTool);

		Scheduler.runSync(() -> {
			if(!BlockUtils.canBreak(bukkitBlock, player)) {
				breakEvent.setCancelled(true);
			}

			if(resolveBreakResult(player, breakEvent) == BreakOutcome.CANCEL) {
				Scheduler.runLater(() -> sendBreakStage(-1), 2);
				MiningManager.getInstance().forgetPlayer(player);
				if(bukkitBlock.getType().getHardness() == 0F) {
					customBlock.restore(bukkitBlock, false);
				}
			} else {
				CustomBlockBreakEvent platformEvent = new CustomBlockBreakEvent(player, bukkitBlock, customBlock);
				// The platform event starts with the cancel state set by canBreak or the
				// wrong-tool rule; the internal event, whose handler removes the block, fires only
				// when the platform event ends uncancelled.
				platformEvent.setCancelled(breakEvent.isCancelled());
				Bukkit.getPluginManager().callEvent(platformEvent);

				if(!platformEvent.isCancelled()) {
					Bukkit.getPluginManager().callEvent(breakEvent);

					if(!breakEvent.isCancelled()) {
						Scheduler.runSync(() -> CustomDurability.damageHeldItem(1, player));
					}
				}
			}

			MiningManager.getInstance().unmarkBeingMined(location, this);
		});

		resetState();
	}

	private void resetState() {
		Scheduler.runLater(() -> this.sendBreakStage(-1), 2);
		MiningManager.getInstance().forgetPlayer(player);
	}

	private BreakOutcome resolveBreakResult(Player player, CustomBreakEvent breakEvent) {
		// Later checks overwrite earlier ones, so a wrong-tool CANCEL wins over the creative or
		// message outcomes; the caller acts only on CANCEL.
		BreakOutcome outcome = BreakOutcome.RIGHT_TOOL;

		if (player.getGameMode() == GameMode.CREATIVE)
			outcome = BreakOutcome.CREATIVE_ALLOW;
		if (!Settings.cancelWrongToolBreak && !Settings.notifyWrongTool)
			outcome = BreakOutcome.WRONG_BUT_DO_NOTHING;

		if (!this.correctTool)
		{
			if (this.denyWithMessage(player))
				outcome = BreakOutcome.MSG;
			if (Settings.cancelWrongToolBreak)
			{
				if (breakEvent != null)
					breakEvent.setCancelled(true);
				outcome = BreakOutcome.CANCEL;
			}

			if (breakEvent != null)
				breakEvent.setCorrectTool(false);
		}

		return outcome;
	}

	private boolean denyWithMessage(Player player)
	{
		boolean denied = false;

		if (Settings.notifyWrongTool)
		{
			denied = true;
			Messenger.send(player, Main.messages.get("cannot-break-with-this-tool"));
		}

		return denied;
	}

	private void sendBreakStage(int stage)
	{
		// The negated player entity id keys the animation, so every packet of one session,
		// including stage -1, acts on the same crack.
		sendBlockDamage(this.player, this.blockCenter, stage, -this.player.getEntityId());
	}

	public static void sendBlockDamage(Player player, Vector vec, int stage, int eid)
	{
		ClientPackets.sendBlockBreakAnimation(player, vec, stage, eid);
	}

	public void applySlowDigging(Player p) {
		ClientPackets.sendPotionEffect(p, PotionEffectType.SLOW_DIGGING, (byte) -1, (byte) -1, (byte) 0x00);
		// Recording the block location lets MiningManager's timer remove the packet effect once
		// the player moves more than 7 blocks away or changes world.
		MiningManager.getInstance().slowedPlayers.put(p, bukkitBlock.getLocation());
	}
	
	public static void removeSlowDigging(Player p)
	{
		ClientPackets.removePotionEffect(p, PotionEffectType.SLOW_DIGGING);
	}

	/**
	 * Worked example: hardness 3 with a correct tool of mining speed 6 and Efficiency II gives
	 * 2.25 work over 4 + 5 speed, 0.25; bare hands give 15 / 0.2 = 75.
	 */
	public float calculateBreakTime()
	{
		// Checks the hardness of the block's vanilla type, not the custom hardness.
		if (this.bukkitBlock.getType().getHardness() == 0f)
			return 0f;

		float blockCost = this.customBlock.hardness, workPerTick = 0.0f, stackTime = 1f; 

		this.correctTool = this.customBlock.isCorrectTool(this.tool);

		if (this.correctTool)
			workPerTick = 0.75f * blockCost;
		else
			workPerTick = 5 * blockCost;

		if (this.correctTool)
			stackTime = ItemFactory.getMiningSpeed(this.tool) / 1.5f;
		if (!this.correctTool && !ItemFactory.isTool(this.tool.getType()))
			stackTime = 0.2f;

		if (this.correctTool && this.tool.hasItemMeta() && this.tool.getItemMeta().hasEnchant(Enchantment.DIG_SPEED))
			stackTime += Math.pow(this.tool.getItemMeta().getEnchantLevel(Enchantment.DIG_SPEED), 2) + 1;

		if (this.player.hasPotionEffect(PotionEffectType.FAST_DIGGING))
			stackTime *= 1 + (1 * 0.2 * (this.player.getPotionEffect(PotionEffectType.FAST_DIGGING).getAmplifier() + 1));

		// Real fatigue divides speed by 3 per level: amplifier 0 divides by 3, amplifier 1 by 9.
		if (this.player.hasPotionEffect(PotionEffectType.SLOW_DIGGING))
			stackTime /= Math.pow(3, this.player.getPotionEffect(PotionEffectType.SLOW_DIGGING).getAmplifier() + 1);

		float neededTicks = workPerTick / stackTime;

		// The block just below the player's feet is tested; water there makes the break five times
		// slower.
		if (this.player.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.WATER)
			neededTicks *= 5F;

		return neededTicks;
	}
}
