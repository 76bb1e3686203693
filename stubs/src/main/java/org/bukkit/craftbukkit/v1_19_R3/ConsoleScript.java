// Stand-in for the server console and the players' clients: scripted actions (stubs/: not shipped with the plug-in).
package org.bukkit.craftbukkit.v1_19_R3;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.wrappers.BlockPosition;
import com.comphenix.protocol.wrappers.EnumWrappers.PlayerDigType;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Note;
import org.bukkit.Particle;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.Ageable;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.Levelled;
import org.bukkit.block.data.type.NoteBlock;
import org.bukkit.block.data.type.Tripwire;
import org.bukkit.craftbukkit.v1_19_R3.block.CraftBlock;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftArrow;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftItem;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_19_R3.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_19_R3.inventory.CraftMetaItem;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Item;
import org.bukkit.entity.ItemFrame;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Projectile;
import org.bukkit.event.Event;
import org.bukkit.event.Event.Result;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDropItemEvent;
import org.bukkit.event.block.BlockFromToEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityDamageByBlockEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.block.NotePlayEvent;
import org.bukkit.event.entity.ProjectileHitEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerAnimationType;
import org.bukkit.event.player.PlayerBucketEmptyEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.server.ServerCommandEvent;
import org.bukkit.inventory.AnvilInventory;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.EnchantmentStorageMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

/**
 * Runs console lines, one action each, in order and at once (only "tick N" lets time pass). Each action
 * fires the events a real server fires for it and, when they are not cancelled, does the vanilla outcome.
 * The README lists the actions. Lines printed by "show" go to the log and are returned by {@link #run}.
 */
public final class ConsoleScript {
    /**
     * The order matters: the main hand always acts first, and the off hand only when the main hand
     * did nothing.
     */
    private static final EquipmentSlot[] HANDS = {EquipmentSlot.HAND, EquipmentSlot.OFF_HAND};
    /** Food points and saturation modifier of what can be eaten. */
    private static final Map<Material, float[]> FOOD = Map.of(Material.APPLE, new float[] {4, 0.3f},
        Material.BREAD, new float[] {5, 0.6f}, Material.COOKED_BEEF, new float[] {8, 0.8f}, Material.CHORUS_FRUIT, new float[] {4, 0.3f});
    /** The plant each seed item plants. */
    private static final Map<Material, Material> PLANTS = Map.of(Material.WHEAT_SEEDS, Material.WHEAT, Material.SWEET_BERRIES, Material.SWEET_BERRY_BUSH);
    private final CraftServer server;
    /** Per "player/kind", how many received lines of that kind show printed already. */
    private final Map<String, Integer> shown = new HashMap<>();
    private List<String> output;

    public ConsoleScript(CraftServer server) { this.server = server; }

    /** Runs the lines (blank ones and "#" comments skipped); returns the lines "show" printed. A bad line throws. */
    public List<String> run(List<String> lines) {
        // A fresh list for each run, while "shown" lives on, so a later run's "show" prints only
        // what came in since the last one.
        output = new ArrayList<>();
        for (String line : lines) {
            String l = line.strip();
            if (l.isEmpty() || l.startsWith("#")) continue;
            server.getLogger().info("> " + l);
            try {
                // Any runtime failure becomes an IllegalArgumentException that names the console
                // line and keeps the cause.
                action(l, words(l));
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("Console line '" + l + "': " + e.getMessage(), e);
            }
        }
        return output;
    }

    private void action(String line, List<String> w) {
        String a = w.get(0);
        if (a.equals("tick")) {
            // Time passes with no client action before each tick.
            tick(Integer.parseInt(w.get(1)), () -> {});
        } else if (a.equals("join")) {
            CraftPlayer p = server.addPlayer(w.get(1));
            broadcast(call(new PlayerJoinEvent(p, "\u00a7e" + p.getName() + " joined the game")).getJoinMessage());
        } else if (a.equals("save-all")) {
            server.getLogger().info("Saving the game (this may take a moment!)");
            server.saveWorlds();
            server.getLogger().info("Saved the game");
        } else if (a.equals("show")) {
            show(w);
        } else if (a.equals("spawn")) {
            // Always in the first world; the type name is case-insensitive ("slime" gives SLIME).
            server.getWorlds().get(0).spawnEntity(location(w, 2), EntityType.valueOf(w.get(1).toUpperCase(Locale.ENGLISH)));
        } else if (a.equals("chunk")) {
            server.getWorld(w.get(1)).getChunkAt(Integer.parseInt(w.get(2)), Integer.parseInt(w.get(3)));
        } else if (a.equals("setblock")) {
            block(w, 1).setBlockData(Bukkit.createBlockData(w.get(4)));
        } else if (a.equals("grow")) {
            if (!(block(w, 1).getBlockData() instanceof Ageable crop)) throw new IllegalArgumentException("no crop there");
            // The age is capped at the maximum: a crop at age 5 of 7 grown by 4 ends at 7; the
            // default step is 1.
            crop.setAge(Math.min(crop.getMaximumAge(), crop.getAge() + (w.size() > 4 ? Integer.parseInt(w.get(4)) : 1)));
            // The changed data takes effect only once it is written back to the block.
            block(w, 1).setBlockData(crop);
        } else if (a.equals("flow")) {
            flow(block(w, 1), face(w.get(4)));
        } else if (a.equals("piston")) {
            piston(block(w, 1), face(w.get(4)));
        } else if (a.equals("command") && w.get(1).equals("console")) {
            // The split limit of 3 keeps the rest of the line, spaces included: "command console
            // say hi there" dispatches "say hi there".
            ServerCommandEvent e = call(new ServerCommandEvent(server.getConsoleSender(), line.split("\\s+", 3)[2]));
            // Handlers may change the sender or the command, so both are read back from the event.
            if (!e.isCancelled()) server.dispatchCommand(e.getSender(), e.getCommand());
        } else {
            // Everything else needs an online player as the second word, so an unknown player
            // fails before an unknown action does.
            playerAction(a, player(w.get(1)), line, w);
        }
    }

    private void playerAction(String a, CraftPlayer p, String line, List<String> w) {
        PlayerInventory inv = p.getInventory();
        switch (a) {
            case "quit" -> {
                // Closing comes first, while the player is still online for close handlers.
                p.closeInventory();
                // The message is read before the removal, but it is broadcast only after it.
                String message = call(new PlayerQuitEvent(p, "\u00a7e" + p.getName() + " left the game")).getQuitMessage();
                server.removePlayer(p);
                broadcast(message);
            }
            case "op" -> p.setOp(on(w.get(2)));
            case "perm" -> p.setPermission(w.get(2), on(w.get(3)));
            case "give" -> {
                ItemStack item = item(w.get(2));
                item.setAmount(w.size() > 3 ? Integer.parseInt(w.get(3)) : 1);
                // Whatever does not fit in the inventory drops at the player's feet.
                inv.addItem(item).values().forEach(rest -> p.getWorld().dropItem(p.getLocation(), rest));
            }
            case "hold" -> {
                int slot = Integer.parseInt(w.get(2));
                if (slot < 0 || slot > 8) throw new IllegalArgumentException("hotbar slot 0-8 expected");
                // The event gets the old and the new slot; the slot changes only if the event is
                // not cancelled.
                if (!call(new PlayerItemHeldEvent(p, inv.getHeldItemSlot(), slot)).isCancelled()) inv.setHeldItemSlot(slot);
            }
            case "sneak" -> {
                if (!call(new PlayerToggleSneakEvent(p, on(w.get(2)))).isCancelled()) p.setSneaking(on(w.get(2)));
            }
            case "move" -> {
                Location from = p.getLocation();
                Location to = location(w, 2);
                // location() gives the first world, so the player's own world is set back, along
                // with the facing.
                to.setWorld(from.getWorld());
                to.setYaw(from.getYaw());
                to.setPitch(from.getPitch());
                // The player moves before the event fires, so handlers see the new position; a
                // cancel puts the player back at "from".
                p.teleport(to);
                if (call(new PlayerMoveEvent(p, from, to)).isCancelled()) p.teleport(from);
            }
            case "gamemode" -> {
                GameMode mode = GameMode.valueOf(w.get(2).toUpperCase(Locale.ENGLISH));
                if (!call(new PlayerGameModeChangeEvent(p, mode)).isCancelled()) p.setGameMode(mode);
            }
            case "teleport" -> {
                Location to = location(w, 2);
                // An even word count means the last word is a world name: "teleport steve 0 64 0
                // nether" has 6 words; with yaw and pitch it has 8.
                if (w.size() % 2 == 0) to.setWorld(server.createWorld(w.get(w.size() - 1)));
                if (w.size() > 6) {
                    to.setYaw(Float.parseFloat(w.get(5)));
                    to.setPitch(Float.parseFloat(w.get(6)));
                }
                PlayerTeleportEvent e = call(new PlayerTeleportEvent(p, p.getLocation(), to, PlayerTeleportEvent.TeleportCause.COMMAND));
                // Handlers may change the destination.
                if (!e.isCancelled()) p.teleport(e.getTo());
                // The tripwire and berry bush checks run at the current position even when the
                // teleport was cancelled.
                stepOn(p);
                Block in = p.getLocation().getBlock();
                // The bush hurts only from age 1 up, and never in creative; the cast holds because
                // the block is a bush.
                if (in.getType() == Material.SWEET_BERRY_BUSH && ((Ageable) in.getBlockData()).getAge() > 0 && p.getGameMode() != GameMode.CREATIVE) {
                    EntityDamageByBlockEvent d = call(new EntityDamageByBlockEvent(in, p, DamageCause.CONTACT, 1));
                    // Health never goes below 0.
                    if (!d.isCancelled()) p.setHealth(Math.max(0, p.getHealth() - d.getDamage()));
                }
            }
            case "rightclick" -> {
                if (w.get(2).equals("air")) rightClickAir(p);
                else rightClickBlock(p, block(p, w, 2), face(w.get(5)));
            }
            case "leftclick" -> {
                // A left click on the air only fires the event; nothing else happens.
                if (w.get(2).equals("air")) call(new PlayerInteractEvent(p, Action.LEFT_CLICK_AIR, item(inv.getItemInMainHand()), null, null, EquipmentSlot.HAND));
                else leftClickBlock(p, block(p, w, 2), face(w.get(5)), p.getGameMode() == GameMode.CREATIVE);
            }
            case "place" -> {
                // By default this clicks the top face of the block below the given one: "place
                // steve 0 65 0" clicks 0 64 0 on UP, so the block lands at 0 65 0.
                BlockFace against = w.size() > 5 ? face(w.get(5)) : BlockFace.DOWN;
                rightClickBlock(p, block(p, w, 2).getRelative(against), against.getOppositeFace());
            }
            // Breaking is forced whatever the game mode.
            case "break" -> leftClickBlock(p, block(p, w, 2), BlockFace.UP, true);
            case "trample" -> {
                Block soil = block(p, w, 2);
                PlayerInteractEvent e = call(new PlayerInteractEvent(p, Action.PHYSICAL, null, soil, null, null));
                // Only a denied block use stops the farmland turning to dirt; nothing else is
                // trampled.
                if (e.useInteractedBlock() != Result.DENY && soil.getType() == Material.FARMLAND) soil.setType(Material.DIRT);
            }
            case "consume" -> consume(p);
            case "dig" -> {
                Block b = block(p, w, 3);
                PacketContainer packet = new PacketContainer(PacketType.Play.Client.BLOCK_DIG);
                // "start", "abort" or "stop" becomes the matching *_DESTROY_BLOCK dig type.
                packet.getPlayerDigTypes().write(0, PlayerDigType.valueOf(w.get(2).toUpperCase(Locale.ENGLISH) + "_DESTROY_BLOCK"));
                packet.getBlockPositionModifier().write(0, new BlockPosition(b.getX(), b.getY(), b.getZ()));
                ProtocolManager protocol = ProtocolLibrary.getProtocolManager();
                // With no protocol manager, the packet counts as passed.
                boolean passed = protocol == null || protocol.receiveClientPacket(p, packet);
                // Only a passed "start" goes on to the left click; "abort" and "stop" end with the
                // packet.
                if (passed && w.get(2).equals("start")) leftClickBlock(p, b, BlockFace.UP, p.getGameMode() == GameMode.CREATIVE);
            }
            // One swing before each of the n ticks, so swings are spread over time as a client
            // sends them.
            case "swing" -> tick(w.size() > 2 ? Integer.parseInt(w.get(2)) : 1, () -> {
                if (!call(new PlayerAnimationEvent(p, PlayerAnimationType.ARM_SWING)).isCancelled()) p.swingMainHand();
            });
            case "swap" -> {
                PlayerSwapHandItemsEvent e = call(new PlayerSwapHandItemsEvent(p, inv.getItemInOffHand(), inv.getItemInMainHand()));
                if (!e.isCancelled()) {
                    inv.setItemInMainHand(e.getMainHandItem());
                    inv.setItemInOffHand(e.getOffHandItem());
                }
            }
            case "effect" -> {
                PotionEffectType type = PotionEffectType.getByName(w.get(2));
                int level = Integer.parseInt(w.get(3));
                // Level 0 removes the effect; otherwise the amplifier is level - 1, for 600 ticks
                // (30 seconds) unless a duration is given.
                if (level == 0) p.removePotionEffect(type);
                else p.addPotionEffect(new PotionEffect(type, w.size() > 4 ? Integer.parseInt(w.get(4)) : 600, level - 1));
            }
            case "shoot" -> {
                Block b = block(p, w, 2);
                BlockFace f = face(w.get(5));
                // The centre of the hit face: face UP on block 0 64 0 gives 0.5 65 0.5.
                Location hit = b.getLocation().add(0.5 + f.getModX() * 0.5, 0.5 + f.getModY() * 0.5, 0.5 + f.getModZ() * 0.5);
                // From the eyes to the hit point, at 3 blocks a tick.
                Vector flight = hit.toVector().subtract(p.getEyeLocation().toVector()).normalize().multiply(3);
                call(new ProjectileHitEvent(((CraftWorld) p.getWorld()).addEntity(new CraftArrow(hit, flight)), null, b, f));
            }
            case "interact" -> {
                // The client's use packet comes first; an entity made of packets only (a model part) gets nothing else.
                int id = w.get(2).matches("\\d+") ? Integer.parseInt(w.get(2)) : entity(p, w.get(2)).getEntityId();
                PacketContainer use = new PacketContainer(PacketType.Play.Client.USE_ENTITY);
                use.getIntegers().write(0, id);
                if (ProtocolLibrary.getProtocolManager() != null) ProtocolLibrary.getProtocolManager().receiveClientPacket(p, use);
                // This break leaves the switch: no real entity, no events.
                if (p.getWorld().getEntities().stream().noneMatch(e -> e.getEntityId() == id)) break;
                Entity target = entity(p, w.get(2));
                for (EquipmentSlot hand : HANDS) {
                    // The at-entity event always fires and its cancel is ignored; only the entity
                    // event's cancel counts.
                    call(new PlayerInteractAtEntityEvent(p, target, new Vector(0, 1, 0), hand));
                    boolean cancelled = call(new PlayerInteractEntityEvent(p, target, hand)).isCancelled();
                    ItemStack held = item(hand == EquipmentSlot.HAND ? inv.getItemInMainHand() : inv.getItemInOffHand());
                    if (!cancelled && target instanceof ItemFrame frame && frame.getItem().getType().isAir() && held != null) {
                        ItemStack one = held.clone();
                        one.setAmount(1);
                        frame.setItem(one);
                        if (p.getGameMode() != GameMode.CREATIVE) held.setAmount(held.getAmount() - 1);
                        // This break leaves the hand loop only, so a filled frame stops the off
                        // hand from acting.
                        break;
                    }
                }
            }
            case "attack" -> attack(p, entity(p, w.get(2)));
            case "open" -> p.openInventory(InventoryType.valueOf(w.get(2).toUpperCase(Locale.ENGLISH)));
            case "put" -> {
                ItemStack item = item(w.get(3));
                item.setAmount(w.size() > 4 ? Integer.parseInt(w.get(4)) : 1);
                p.getOpenInventory().setItem(Integer.parseInt(w.get(2)), item);
            }
            case "click" -> {
                int raw = Integer.parseInt(w.get(2));
                if (raw < 0 || raw >= p.getOpenInventory().countSlots()) throw new IllegalArgumentException("slot 0-" + (p.getOpenInventory().countSlots() - 1) + " expected");
                String how = w.size() > 3 ? w.get(3) : "left";
                // "shift" means SHIFT_LEFT and "key" means NUMBER_KEY, which reads a hotbar number
                // as the fifth word; anything else is a ClickType name.
                ClickType click = how.equals("shift") ? ClickType.SHIFT_LEFT : how.equals("key") ? ClickType.NUMBER_KEY : ClickType.valueOf(how.toUpperCase(Locale.ENGLISH));
                // -1 is passed as the hotbar number for every click that is not a number key.
                p.getOpenInventory().click(raw, click, click == ClickType.NUMBER_KEY ? Integer.parseInt(w.get(4)) : -1);
            }
            case "close" -> p.closeInventory();
            case "enchant" -> p.getOpenInventory().enchant(Integer.parseInt(w.get(2)));
            case "drag" -> p.getOpenInventory().drag(w.subList(2, w.size()).stream().map(Integer::valueOf).toList());
            case "chat" -> {
                String message = line.split("\\s+", 3)[2];
                server.getLogger().info("<" + p.getName() + "> " + message);
                // Every online player gets the line, the sender included.
                server.getOnlinePlayers().forEach(o -> ((CraftPlayer) o).sendChat(p, message));
            }
            case "command" -> {
                String command = line.split("\\s+", 3)[2];
                // The event message always starts with "/"; the dispatch strips that first
                // character.
                PlayerCommandPreprocessEvent e = call(new PlayerCommandPreprocessEvent(p, command.startsWith("/") ? command : "/" + command));
                // This break ends the action; a cancelled command is neither logged nor run.
                if (e.isCancelled()) break;
                server.getLogger().info(p.getName() + " issued server command: " + e.getMessage());
                server.dispatchCommand(p, e.getMessage().substring(1));
            }
            default -> throw new IllegalArgumentException("unknown action " + a);
        }
    }

    /** n ticks at the real pace of 20 a second, so that clocks see the time pass; before each, what the clients do. */
    private void tick(int n, Runnable clients) {
        // Deadlines count from the start, 50 ms apart, so a slow tick does not delay the later
        // ones; a late tick runs with no wait. For example, "tick 20" takes about one second.
        long next = System.nanoTime();
        // Ticking stops early once the server is stopping.
        for (int i = 0; i < n && !server.isStopping(); i++) {
            clients.run();
            server.tick();
            next += 50_000_000L;
            long wait = next - System.nanoTime();
            if (wait > 0) {
                try {
                    Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
                } catch (InterruptedException e) {
                    // The interrupt flag is set again and the remaining ticks are dropped.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }

    /** As a client does: the main hand, then the off hand unless the main hand used the block or placed one. */
    private void rightClickBlock(CraftPlayer p, Block block, BlockFace face) {
        // Sneaking with anything in either hand skips the block's own use, so a sneak-click on a
        // note block places or empties a bucket instead.
        boolean secondaryUse = p.isSneaking() && (item(p.getInventory().getItemInMainHand()) != null || item(p.getInventory().getItemInOffHand()) != null);
        for (EquipmentSlot hand : HANDS) {
            ItemStack item = item(hand == EquipmentSlot.HAND ? p.getInventory().getItemInMainHand() : p.getInventory().getItemInOffHand());
            PlayerInteractEvent e = call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_BLOCK, item, block, face, hand));
            // A crop use ends the whole click, off hand included.
            if (block.getBlockData() instanceof Ageable crop && useCrop(p, item, block, crop, e)) return;
            boolean usesBlock = block.getType().isInteractable() && !secondaryUse;
            // String places tripwire, a seed places its plant, a block item places itself;
            // anything else places nothing.
            Material placed = item == null ? null : item.getType() == Material.STRING ? Material.TRIPWIRE
                : item.getType().isBlock() || PLANTS.containsKey(item.getType()) ? PLANTS.getOrDefault(item.getType(), item.getType()) : null;
            boolean placing = placed != null;
            boolean bucket = item != null && item.getType() == Material.WATER_BUCKET;
            if (usesBlock && e.useInteractedBlock() != Result.DENY) use(block);
            // Placing needs neither result denied and no block use.
            if (e.useInteractedBlock() != Result.DENY && !usesBlock && e.useItemInHand() != Result.DENY && placing) place(p, item, placed, block, face, hand);
            // The bucket ignores a denied block use; only a denied item use stops it.
            if (!usesBlock && bucket && e.useItemInHand() != Result.DENY) emptyBucket(p, item, block, face);
            // A hand that used the block, or held something to place or a bucket, ends the click
            // even if its event denied it.
            if (usesBlock || placing || bucket) return;
        }
    }

    /**
     * A crop's vanilla use: bone meal (its use not denied) grows it one age, one used outside creative; else a sweet
     * berry bush past age 1 (its use not denied) drops berries and goes back to age 1. False when neither happens.
     */
    private boolean useCrop(CraftPlayer p, ItemStack item, Block block, Ageable crop, PlayerInteractEvent e) {
        // Bone meal on a crop already at full age does nothing and falls through to the berry
        // check.
        if (item != null && item.getType() == Material.BONE_MEAL && crop.getAge() < crop.getMaximumAge() && e.useItemInHand() != Result.DENY) {
            crop.setAge(crop.getAge() + 1);
            if (p.getGameMode() != GameMode.CREATIVE) item.setAmount(item.getAmount() - 1);
        } else if (block.getType() == Material.SWEET_BERRY_BUSH && crop.getAge() > 1 && e.useInteractedBlock() != Result.DENY) {
            // Age 3 drops 2 berries and age 2 drops 1; the bush then goes back to age 1.
            block.getWorld().dropItemNaturally(block.getLocation().add(0.5, 0.5, 0.5), new ItemStack(Material.SWEET_BERRIES, crop.getAge() - 1));
            crop.setAge(1);
        } else {
            // False lets the click go on to the block use and placement.
            return false;
        }
        block.setBlockData(crop);
        return true;
    }

    /** The vanilla use of a block: a note block goes one note up (24 wraps to 0) and plays. */
    private void use(Block block) {
        if (!(block.getBlockData() instanceof NoteBlock note)) return;
        // Notes are 0 to 24: note 24 + 1 gives 0.
        note.setNote(new Note((note.getNote().getId() + 1) % 25));
        block.setBlockData(note);
        playNote(block);
    }

    /** A note block plays unless its NotePlayEvent is cancelled: its sound and a note particle to the players within 48 blocks. */
    private void playNote(Block block) {
        NoteBlock note = (NoteBlock) block.getBlockData();
        if (call(new NotePlayEvent(block, note.getInstrument(), note.getNote())).isCancelled()) return;
        for (Player o : block.getWorld().getPlayers()) {
            // Players more than 48 blocks away neither hear nor see the note.
            if (o.getLocation().distance(block.getLocation()) > 48) continue;
            o.playNote(block.getLocation(), note.getInstrument(), note.getNote());
            // 0.5 and 1.2 put the particle above the centre of the block.
            o.spawnParticle(Particle.NOTE, block.getLocation().add(0.5, 1.2, 0.5), 1);
        }
    }

    /** Water goes into the clicked tripwire, else into the block on the clicked face when water can replace it (what it washes away drops). */
    private void emptyBucket(CraftPlayer p, ItemStack bucket, Block clicked, BlockFace face) {
        // Tripwire is replaced by the water itself; any other clicked block gets water on the
        // clicked face.
        Block target = clicked.getType() == Material.TRIPWIRE ? clicked : clicked.getRelative(face);
        // Adventure and spectator players never empty buckets; the target must be replaceable or
        // tripwire.
        if (!builds(p) || !replaceable(target.getType()) && target.getType() != Material.TRIPWIRE) return;
        if (call(new PlayerBucketEmptyEvent(p, target, clicked, face, Material.WATER_BUCKET, bucket)).isCancelled()) return;
        CraftWorld world = (CraftWorld) target.getWorld();
        // Air drops nothing; a type with no drop gives null here and drops nothing.
        ItemStack drop = target.isEmpty() ? null : CraftWorld.dropOf(target.getType());
        if (drop != null) world.dropItem(target.getLocation().add(0.5, 0.5, 0.5), drop);
        target.setType(Material.WATER);
        // Creative keeps the full bucket.
        if (p.getGameMode() != GameMode.CREATIVE) bucket.setType(Material.BUCKET);
    }

    /** A player standing in tripwire: PHYSICAL PlayerInteractEvent, then, unless cancelled, the tripwire is powered. */
    private void stepOn(CraftPlayer p) {
        Block feet = p.getLocation().getBlock();
        // A cancelled PHYSICAL event leaves the tripwire unpowered.
        if (feet.getType() != Material.TRIPWIRE || call(new PlayerInteractEvent(p, Action.PHYSICAL, null, feet, null, null)).isCancelled()) return;
        Tripwire wire = (Tripwire) feet.getBlockData();
        wire.setPowered(true);
        feet.setBlockData(wire);
    }

    /**
     * The vanilla placement of the item's block (string places tripwire, a note block takes the instrument of the
     * block below): into the clicked block when it can be replaced, else next to it on that face (a plant only on its
     * soil); the neighbours are updated once the BlockPlaceEvent passed.
     */
    private void place(CraftPlayer p, ItemStack item, Material type, Block clicked, BlockFace face, EquipmentSlot hand) {
        // A replaceable clicked block, such as tall grass or water, is itself replaced.
        Block target = replaceable(clicked.getType()) ? clicked : clicked.getRelative(face);
        Location feet = p.getLocation();
        // The two blocks the player occupies: the feet and the head block in the same column.
        boolean inPlayer = target.getX() == feet.getBlockX() && target.getZ() == feet.getBlockZ()
            && (target.getY() == feet.getBlockY() || target.getY() == feet.getBlockY() + 1);
        // Solid blocks never go into the player; plants need the right soil below.
        if (!builds(p) || !replaceable(target.getType()) || item.getType().isSolid() && inPlayer
            || PLANTS.containsKey(item.getType()) && !CraftBlock.standsOn(target.getRelative(BlockFace.DOWN).getType(), type)) return;
        BlockState replaced = target.getState();
        BlockData data = type.createBlockData();
        if (data instanceof NoteBlock note) note.setInstrument(CraftWorld.instrumentOn(target.getRelative(BlockFace.DOWN).getType()));
        // Set without physics before the event, so handlers see the new block; neighbours update
        // only after the event passes.
        target.setBlockData(data, false);
        BlockPlaceEvent e = call(new BlockPlaceEvent(target, replaced, clicked, item, p, true, hand));
        if (e.isCancelled() || !e.canBuild()) {
            // A cancel, or canBuild false, restores the old state, forced and without physics.
            replaced.update(true, false);
            return;
        }
        // The item is used up only after the event passed, and never in creative.
        if (p.getGameMode() != GameMode.CREATIVE) item.setAmount(item.getAmount() - 1);
        ((CraftWorld) target.getWorld()).applyPhysics(target);
    }

    /** Only survival and creative players place and break blocks. */
    private static boolean builds(CraftPlayer p) { return p.getGameMode() == GameMode.SURVIVAL || p.getGameMode() == GameMode.CREATIVE; }

    private static boolean replaceable(Material m) {
        return m.isAir() || m == Material.WATER || m == Material.LAVA || m == Material.TALL_GRASS || m == Material.LARGE_FERN;
    }

    /** Right-clicking the air sends the use of each hand that holds something, the off hand when the main one did nothing. */
    private void rightClickAir(CraftPlayer p) {
        for (EquipmentSlot hand : HANDS) {
            ItemStack item = item(hand == EquipmentSlot.HAND ? p.getInventory().getItemInMainHand() : p.getInventory().getItemInOffHand());
            if (item == null) continue;
            call(new PlayerInteractEvent(p, Action.RIGHT_CLICK_AIR, item, null, null, hand));
            // An edible or block item in the main hand ends the click; otherwise the off hand also
            // sends its use.
            if (item.getType().isEdible() || item.getType().isBlock()) return;
        }
    }

    /**
     * Starts digging (LEFT_CLICK_BLOCK; a note block plays); when breaking (creative or "break") and not denied, breaks the
     * block (nothing more when a plug-in turned it to air meanwhile) and drops what it drops (CraftWorld.dropOf).
     */
    private void leftClickBlock(CraftPlayer p, Block block, BlockFace face, boolean breaks) {
        PlayerInteractEvent e = call(new PlayerInteractEvent(p, Action.LEFT_CLICK_BLOCK, item(p.getInventory().getItemInMainHand()), block, face, EquipmentSlot.HAND));
        // Left-clicking plays a note block even when it does not break.
        if (block.getType() == Material.NOTE_BLOCK && e.useInteractedBlock() != Result.DENY) playNote(block);
        boolean creative = p.getGameMode() == GameMode.CREATIVE;
        // A block with negative hardness can be broken only in creative.
        if (!breaks || !builds(p) || e.useInteractedBlock() == Result.DENY || block.getType().isAir() || block.isLiquid()
            || !creative && block.getType().getHardness() < 0) return;
        BlockBreakEvent b = call(new BlockBreakEvent(block, p));
        if (b.isCancelled() || block.isEmpty()) return;
        // The state is taken before the block is cleared, so the drop event sees the block as it
        // was.
        BlockState state = block.getState();
        block.setType(Material.AIR);
        // Creative, or a break event with drops turned off, drops nothing.
        if (creative || !b.isDropItems()) return;
        List<Item> drops = new ArrayList<>();
        ItemStack drop = CraftWorld.dropOf(state.getType());
        if (drop != null) drops.add(new CraftItem(block.getLocation().add(0.5, 0.5, 0.5), drop));
        BlockDropItemEvent d = call(new BlockDropItemEvent(block, state, p, drops));
        // Handlers may remove items from the list; only those left are spawned.
        if (!d.isCancelled()) d.getItems().forEach(i -> ((CraftWorld) block.getWorld()).spawnItem((CraftItem) i));
    }

    /** The liquid there spreads to the neighbour on that face (BlockFromToEvent); unless cancelled, a plant there breaks with its drops and the liquid comes in one level lower. */
    private void flow(Block from, BlockFace face) {
        Block to = from.getRelative(face);
        if (!(from.getBlockData() instanceof Levelled liquid)) throw new IllegalArgumentException("no liquid there");
        if (to.getType().isSolid() || to.isLiquid()) throw new IllegalArgumentException(to.getType() + " lets no liquid in");
        if (call(new BlockFromToEvent(from, face)).isCancelled()) return;
        // Whatever stands in the target breaks with its drops before the liquid comes in.
        to.breakNaturally(null);
        // Flowing down gives level 8; sideways it is one level lower, capped at 7: source 0 gives
        // 1, falling 8 gives 1, 7 stays 7.
        liquid.setLevel(face == BlockFace.DOWN ? 8 : Math.min(7, liquid.getLevel() % 8 + 1));
        to.setBlockData(liquid);
    }

    /**
     * The piston there extends toward that face: BlockPistonExtendEvent with the blocks it moves, then those it destroys;
     * unless cancelled, these break with their drops and the others move one block.
     */
    private void piston(Block piston, BlockFace face) {
        if (piston.getType() != Material.PISTON) throw new IllegalArgumentException("no piston there");
        List<Block> moved = new ArrayList<>(), destroyed = new ArrayList<>();
        push(piston.getRelative(face), face, moved, destroyed);
        List<Block> blocks = new ArrayList<>(moved);
        // The event lists the moved blocks first, then the destroyed ones.
        blocks.addAll(destroyed);
        if (call(new BlockPistonExtendEvent(piston, blocks, face)).isCancelled()) return;
        destroyed.forEach(b -> b.breakNaturally(null));
        // The data is read before clearing, because each moved block's target may itself be a
        // moved block.
        List<BlockData> data = moved.stream().map(Block::getBlockData).toList();
        // All moved blocks are cleared first, then placed one block along the face, all without
        // physics.
        moved.forEach(b -> b.setType(Material.AIR, false));
        for (int i = 0; i < moved.size(); i++) moved.get(i).getRelative(face).setBlockData(data.get(i), false);
    }

    /** A line of pushed blocks up to air: a block that is not solid ends it, destroyed; a slime block also pushes its side neighbours. */
    private static void push(Block b, BlockFace face, List<Block> moved, List<Block> destroyed) {
        // The walk stops at an empty block or at one already moved, which also ends the loops that
        // slime blocks make.
        for (; !b.isEmpty() && !moved.contains(b); b = b.getRelative(face)) {
            if (!b.getType().isSolid()) {
                if (!destroyed.contains(b)) destroyed.add(b);
                return;
            }
            // Unbreakable blocks, or a 13th block (a push may move at most 12), make the whole
            // line fail rather than the event cancel.
            if (b.getType().getHardness() < 0 || moved.size() == 12) throw new IllegalArgumentException("the piston cannot push " + b.getType());
            moved.add(b);
            for (BlockFace side : List.of(BlockFace.NORTH, BlockFace.EAST, BlockFace.SOUTH, BlockFace.WEST, BlockFace.UP, BlockFace.DOWN)) {
                // A slime block drags only solid neighbours that are off the push axis.
                if (b.getType() == Material.SLIME_BLOCK && side != face && side != face.getOppositeFace() && b.getRelative(side).getType().isSolid()) {
                    push(b.getRelative(side), face, moved, destroyed);
                }
            }
        }
    }

    /** Eats or drinks the item in the main hand, else the off hand: food restored, one item used outside creative. */
    private void consume(CraftPlayer p) {
        // The off hand is used only when the main hand holds nothing that can be eaten or drunk.
        EquipmentSlot hand = consumable(p.getInventory().getItemInMainHand()) ? EquipmentSlot.HAND : EquipmentSlot.OFF_HAND;
        ItemStack item = hand == EquipmentSlot.HAND ? p.getInventory().getItemInMainHand() : p.getInventory().getItemInOffHand();
        if (!consumable(item)) throw new IllegalArgumentException(p.getName() + " holds nothing to eat or drink");
        if (call(new PlayerItemConsumeEvent(p, item.clone(), hand)).isCancelled()) return;
        // Anything edible that FOOD does not list, such as a potion, restores nothing.
        float[] food = FOOD.getOrDefault(item.getType(), new float[2]);
        p.setFoodLevel(Math.min(20, p.getFoodLevel() + (int) food[0]));
        // The saturation gained is food × modifier × 2: bread gives 5 × 0.6 × 2 = 6.
        p.setSaturation(p.getSaturation() + food[0] * food[1] * 2);
        if (p.getGameMode() != GameMode.CREATIVE) item.setAmount(item.getAmount() - 1);
    }

    private static boolean consumable(ItemStack item) { return item.getType().isEdible() || item.getType() == Material.POTION; }

    /** A melee hit with the main hand's damage (1 for a hand or an item that is no weapon); a living entity at 0 health dies. */
    private void attack(CraftPlayer p, Entity target) {
        // Only a diamond sword counts as a weapon (7); any other item, or an empty hand, deals 1.
        double damage = p.getInventory().getItemInMainHand().getType() == Material.DIAMOND_SWORD ? 7 : 1;
        EntityDamageByEntityEvent e = call(new EntityDamageByEntityEvent(p, target, DamageCause.ENTITY_ATTACK, damage));
        if (e.isCancelled() || !(target instanceof LivingEntity living)) return;
        living.setHealth(Math.max(0, living.getHealth() - e.getDamage()));
        // A player at 0 health is left at 0 and is not killed by this call.
        if (living.getHealth() == 0 && !(living instanceof CraftPlayer)) ((CraftLivingEntity) living).die();
    }

    private void show(List<String> w) {
        if (w.get(1).equals("block")) {
            Block b = server.getWorlds().get(0).getBlockAt(location(w, 2));
            print("block " + b.getX() + "," + b.getY() + "," + b.getZ() + ": " + b.getBlockData().getAsString());
        } else if (w.get(1).equals("near")) {
            Location l = location(w, 2);
            // The radius defaults to 8 on every axis.
            double r = w.size() > 5 ? Double.parseDouble(w.get(5)) : 8;
            // Sorted by id, so the output does not depend on the world's entity order.
            l.getWorld().getNearbyEntities(l, r, r, r).stream().sorted(Comparator.comparingInt(Entity::getEntityId)).forEach(e -> {
                Location o = e.getLocation();
                print("entity #" + e.getEntityId() + " " + e.getType() + (e instanceof CraftPlayer ? " " + e.getName() : "")
                    + " at " + CraftPlayer.at(o.getX(), o.getY(), o.getZ())
                    + (e instanceof Item i ? " " + i.getItemStack() : "") + (e instanceof CraftLivingEntity le ? " health " + le.getHealth() : "")
                    + (e instanceof Projectile ? " velocity " + CraftPlayer.at(e.getVelocity().getX(), e.getVelocity().getY(), e.getVelocity().getZ()) : ""));
            });
        } else {
            CraftPlayer p = player(w.get(1));
            String what = w.size() > 2 ? w.get(2) : "all";
            for (String kind : List.of("message", "sound", "particle", "window", "block", "animation")) {
                // "messages", "sounds" and so on pick a single kind; "all" takes every one.
                if (!what.equals("all") && !what.equals(kind + "s")) continue;
                List<String> lines = p.getReceived().stream().filter(l -> l.startsWith(kind + " ")).toList();
                // The "kind " prefix is cut from each line; only lines received since the last
                // show are printed.
                since(p.getName() + "/" + kind, lines).forEach(l -> print(p.getName() + " " + kind + ": " + l.substring(kind.length() + 1)));
            }
            if (what.equals("all") || what.equals("packets")) since(p.getName() + "/packet", p.getSentPackets()).forEach(s -> print(p.getName() + " packet: " + s));
            if (what.equals("all") || what.equals("effects")) {
                for (PotionEffect e : p.getActivePotionEffects()) {
                    // Printed as a level, which is the amplifier + 1.
                    print(p.getName() + " effect: " + e.getType().getName() + " " + (e.getAmplifier() + 1) + " for " + e.getDuration() + " ticks");
                }
            }
            if (what.equals("all") || what.equals("inventory")) {
                ItemStack[] slots = p.getInventory().getContents();
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] != null) print(p.getName() + " slot " + i + (i == p.getInventory().getHeldItemSlot() ? " (held)" : "") + ": " + slots[i]);
                }
                InventoryView view = p.getOpenInventory();
                for (int i = 0; i < view.getTopInventory().getSize(); i++) {
                    if (view.getItem(i) != null) print(p.getName() + " " + view.getType() + " slot " + i + ": " + view.getItem(i));
                }
                if (view.getTopInventory() instanceof AnvilInventory anvil) print(p.getName() + " ANVIL repair cost: " + anvil.getRepairCost());
                if (!p.getItemOnCursor().getType().isAir()) print(p.getName() + " cursor: " + p.getItemOnCursor());
            }
            if (what.equals("all") || what.equals("state")) {
                Location l = p.getLocation();
                print(p.getName() + " state: " + p.getGameMode() + " at " + CraftPlayer.at(l.getX(), l.getY(), l.getZ()) + " health " + p.getHealth()
                    + " food " + p.getFoodLevel() + " saturation " + p.getSaturation() + (p.isSneaking() ? " sneaking" : ""));
            }
        }
    }

    /** The part of the list that "show" did not print yet under that key. */
    private <T> List<T> since(String key, List<T> list) {
        // The list must not have shrunk since the last call: 3 printed and 5 now returns the last
        // 2.
        int from = shown.getOrDefault(key, 0);
        shown.put(key, list.size());
        return list.subList(from, list.size());
    }

    private void print(String line) {
        output.add(line);
        server.getLogger().info(line);
    }

    private void broadcast(String message) {
        // Null means a handler silenced the message.
        if (message == null) return;
        server.getLogger().info(message);
        server.getOnlinePlayers().forEach(o -> o.sendMessage(message));
    }

    private <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private CraftPlayer player(String name) {
        // The name is case-insensitive; the first online match wins.
        return (CraftPlayer) server.getOnlinePlayers().stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst()
            .orElseThrow(() -> new IllegalArgumentException("no player " + name + " online"));
    }

    /** By entity id, or the nearest entity of that type to the player. */
    private static Entity entity(CraftPlayer p, String ref) {
        List<Entity> all = p.getWorld().getEntities();
        // The player never matches itself; of several matches, the nearest one wins.
        return all.stream().filter(e -> e != p && (ref.matches("\\d+") ? e.getEntityId() == Integer.parseInt(ref) : e.getType().name().equalsIgnoreCase(ref)))
            .min(Comparator.comparingDouble(e -> e.getLocation().distanceSquared(p.getLocation())))
            .orElseThrow(() -> new IllegalArgumentException("no entity " + ref));
    }

    private static Block block(CraftPlayer p, List<String> w, int at) {
        // Whole coordinates in the player's own world.
        return p.getWorld().getBlockAt(Integer.parseInt(w.get(at)), Integer.parseInt(w.get(at + 1)), Integer.parseInt(w.get(at + 2)));
    }

    /**
     * Always in the first world; decimal coordinates are floored, so -0.5 gives -1.
     */
    private Block block(List<String> w, int at) { return server.getWorlds().get(0).getBlockAt(location(w, at)); }

    private Location location(List<String> w, int at) {
        return new Location(server.getWorlds().get(0), Double.parseDouble(w.get(at)), Double.parseDouble(w.get(at + 1)), Double.parseDouble(w.get(at + 2)));
    }

    private static BlockFace face(String name) { return BlockFace.valueOf(name.toUpperCase(Locale.ENGLISH)); }

    private static boolean on(String word) {
        // Only "on" or "off" is accepted, so a mistyped switch fails instead of reading as false.
        if (!word.equals("on") && !word.equals("off")) throw new IllegalArgumentException("on or off expected, not " + word);
        return word.equals("on");
    }

    /** The stack as an event carries it: null for an empty hand. */
    private static ItemStack item(ItemStack stack) { return stack == null || stack.getType().isAir() ? null : stack; }

    /**
     * "diamond_sword" or "paper{CustomModelData:3,display:{Name:'Ruby',Lore:['a']},PublicBukkitValues:{'ns:key':'v'}}":
     * a vanilla item with data written as the /give command's NBT. CustomModelData, display Name and Lore (plain text)
     * and PublicBukkitValues (the persistent data: strings, ints, bytes, longs, floats, doubles) go into the meta;
     * other tags are kept as they are.
     */
    static ItemStack item(String spec) {
        int brace = spec.indexOf('{');
        String name = brace < 0 ? spec : spec.substring(0, brace);
        Material m = Material.matchMaterial(name);
        // Names are matched as /give writes them ("diamond_sword"); block-only materials are
        // refused.
        if (m == null || !m.isItem()) throw new IllegalArgumentException("unknown item " + name);
        ItemStack stack = new ItemStack(m);
        if (brace < 0) return stack;
        Snbt reader = new Snbt(spec, brace);
        // The spec continues with "{" here, so the value is a compound.
        @SuppressWarnings("unchecked") Map<String, Object> tags = (Map<String, Object>) reader.value();
        CraftMetaItem meta = (CraftMetaItem) stack.getItemMeta();
        tags.forEach((key, value) -> {
            switch (key) {
                case "CustomModelData" -> meta.setCustomModelData(((Number) value).intValue());
                case "Damage" -> meta.setDamage(((Number) value).intValue());
                case "display" -> {
                    Map<?, ?> display = (Map<?, ?>) value;
                    if (display.containsKey("Name")) meta.setDisplayName((String) display.get("Name"));
                    if (display.containsKey("Lore")) meta.setLore(((List<?>) display.get("Lore")).stream().map(String::valueOf).toList());
                }
                // The level restriction is ignored, so levels above the vanilla maximum are kept.
                case "Enchantments" -> ((List<?>) value).forEach(e -> meta.addEnchant(
                    Enchantment.getByKey(NamespacedKey.fromString((String) ((Map<?, ?>) e).get("id"))), ((Number) ((Map<?, ?>) e).get("lvl")).intValue(), true));
                // Works only when the item's meta holds stored enchantments, as an enchanted
                // book's does.
                case "StoredEnchantments" -> ((List<?>) value).forEach(e -> ((EnchantmentStorageMeta) meta).addStoredEnchant(
                    Enchantment.getByKey(NamespacedKey.fromString((String) ((Map<?, ?>) e).get("id"))), ((Number) ((Map<?, ?>) e).get("lvl")).intValue(), true));
                case "PublicBukkitValues" -> ((Map<?, ?>) value).forEach((k, v) -> setData(meta, NamespacedKey.fromString((String) k), v));
                // Unknown tags are kept raw in the meta.
                default -> meta.getUnhandledTags().put(key, value);
            }
        });
        stack.setItemMeta(meta);
        return stack;
    }

    private static void setData(CraftMetaItem meta, NamespacedKey key, Object v) {
        var pdc = meta.getPersistentDataContainer();
        // Bare whole numbers read as Integer and true/false as Byte, so those are the types
        // stored.
        if (v instanceof String s) pdc.set(key, PersistentDataType.STRING, s);
        else if (v instanceof Integer i) pdc.set(key, PersistentDataType.INTEGER, i);
        else if (v instanceof Byte b) pdc.set(key, PersistentDataType.BYTE, b);
        else if (v instanceof Long l) pdc.set(key, PersistentDataType.LONG, l);
        else if (v instanceof Float f) pdc.set(key, PersistentDataType.FLOAT, f);
        else if (v instanceof Double d) pdc.set(key, PersistentDataType.DOUBLE, d);
        else throw new IllegalArgumentException("unsupported persistent value " + v);
    }

    /** Splits on spaces outside quotes, braces and brackets. */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        int depth = 0;
        char quote = 0;
        for (char c : line.toCharArray()) {
            // Inside quotes every character is taken as it is, braces and spaces included, until
            // the same quote closes.
            if (quote != 0) quote = c == quote ? 0 : quote;
            else if (c == '"' || c == '\'') quote = c;
            else if (c == '{' || c == '[') depth++;
            else if (c == '}' || c == ']') depth--;
            else if (Character.isWhitespace(c) && depth == 0) {
                if (word.length() > 0) words.add(word.toString());
                word.setLength(0);
                continue;
            }
            // Quotes and brackets stay in the word: "give steve paper{display:{Name:'A b'}} 2"
            // gives 4 words.
            word.append(c);
        }
        if (word.length() > 0) words.add(word.toString());
        return words;
    }

    /** A reader of the NBT text form: compounds, lists, quoted or bare strings, numbers with b/s/l/f/d suffixes, true/false. */
    private static final class Snbt {
        private final String s;
        private int i;

        Snbt(String s, int start) {
            this.s = s;
            this.i = start;
        }

        Object value() {
            skip();
            char c = s.charAt(i);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                i++;
                // Commas are optional, and next('}') consumes the closing brace.
                while (!next('}')) {
                    String key = scalar().toString();
                    skip();
                    // The position reported is the one after the expected colon.
                    if (s.charAt(i++) != ':') throw new IllegalArgumentException("':' expected at " + i + " in " + s);
                    map.put(key, value());
                    next(',');
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                i++;
                while (!next(']')) {
                    list.add(value());
                    next(',');
                }
                return list;
            }
            return scalar();
        }

        private Object scalar() {
            skip();
            char q = s.charAt(i);
            if (q == '"' || q == '\'') {
                StringBuilder b = new StringBuilder();
                // A backslash keeps the next character as it is, quote included.
                for (i++; s.charAt(i) != q; i++) b.append(s.charAt(i) == '\\' ? s.charAt(++i) : s.charAt(i));
                i++;
                return b.toString();
            }
            // A bare token runs over letters, digits and "._+-".
            int start = i;
            while (i < s.length() && (Character.isLetterOrDigit(s.charAt(i)) || "._+-".indexOf(s.charAt(i)) >= 0)) i++;
            String t = s.substring(start, i);
            // true and false become the bytes 1 and 0.
            if (t.equals("true") || t.equals("false")) return (byte) (t.equals("true") ? 1 : 0);
            // Whole numbers are checked before the suffixed forms: "3" gives an Integer and "3b" a
            // Byte.
            if (t.matches("-?\\d+")) return Integer.parseInt(t);
            if (t.matches("-?\\d+[bB]")) return Byte.parseByte(t.substring(0, t.length() - 1));
            if (t.matches("-?\\d+[lL]")) return Long.parseLong(t.substring(0, t.length() - 1));
            // Float needs an f suffix, which the parser accepts: "1.5f" gives 1.5.
            if (t.matches("-?[\\d.]+[fF]")) return Float.parseFloat(t);
            // A number with a dot and no suffix is a Double: "1.5" gives 1.5.
            if (t.matches("-?[\\d.]+[dD]?")) return Double.parseDouble(t);
            // Any other token, a bare word for example, stays a string.
            return t;
        }

        private boolean next(char c) {
            skip();
            if (i < s.length() && s.charAt(i) == c) {
                i++;
                return true;
            }
            return false;
        }

        private void skip() {
            while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        }
    }
}
