/*
 * Builds an entity model from JSON text. loadFromJson reads hitbox, eye height, rotation mode and
 * bones, registering one render item per bone and one more per non-default scale. It then reorders
 * the bones, spreads the HEAD type to children of head bones and parses the animations. Emote
 * files add locator bones under ids prefixed with the emote id, then their animations, which
 * resolve bones and locators by plain or prefixed id. Each parsed animation carries sound and
 * particle lists for each frame and one BoneTrack per bone it could resolve, and is stored by name
 * and by state.
 */
package ia.core;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import dev.lone.itemsadder.Main;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.bukkit.Material;

public class EntityModel extends NamespacedId {
    public LinkedHashMap<AnimationState, Animation> animationsByState = new LinkedHashMap<>();
    public LinkedHashMap<String, Animation> animationsById = new LinkedHashMap<>();
    public LinkedHashMap<String, Bone> bonesById = new LinkedHashMap<>();
    public boolean usesPlayerHead;
    public Vector3 hitboxPos;
    public Vector3 hitboxSize;
    /**
     * Starts at -999.0 and keeps that value unless the JSON has an eyes_height entry.
     */
    public double eyesHeight;
    /**
     * These defaults are kept when no bone is HEAD; the first HEAD bone's maxHeadRotX and
     * maxHeadRotY replace them.
     */
    public float maxHeadRotX = 70f;
    public float maxHeadRotY = 45f;
    public RotationMode rotationMode;
    public boolean hasHeadBone;
    /**
     * Makes only the first HEAD bone in the bones array set the head rotation limits and
     * hasHeadBone.
     */
    private boolean headRotLoaded;

    public EntityModel(String namespace, String id) {
        super(namespace, id);
        eyesHeight = -999.0;
    }

    public void loadFromJson(String jsonStr, boolean renderAsPlayerHead) {
        usesPlayerHead = renderAsPlayerHead;
        // The cast throws ClassCastException if the top-level JSON is not an object.
        JsonObject body = (JsonObject) new JsonParser().parse(jsonStr);
        if (body.has("hitbox")) {
            JsonObject hitbox = body.get("hitbox").getAsJsonObject();
            hitboxPos = JsonUtils.toVector(hitbox.getAsJsonArray("pos"));
            hitboxSize = JsonUtils.toVector(hitbox.getAsJsonArray("size"));
        }
        if (body.has("eyes_height")) {
            // eyes_height is an object whose height field defaults to 0.0.
            eyesHeight = JsonUtils.getDouble(body.get("eyes_height").getAsJsonObject(), "height", 0.0);
        }
        rotationMode = RotationMode.fromString(JsonUtils.getString(body, "rotationMode", "precise"));
        JsonElement bonesArrayObj = body.get("bones");
        // bones is required; without it, body.get returns null and this line throws.
        JsonArray bonesArray = bonesArrayObj.getAsJsonArray();
        bonesArray.forEach(e -> {
            JsonObject o = e.getAsJsonObject();
            String name = o.get("name").getAsString();
            String[] parents = JsonUtils.getStringArray(o.getAsJsonArray("parents"));
            HashMap<String, Integer> scaleMap = new HashMap<>();
            if (o.has("scales")) {
                JsonArray scalesArray = o.getAsJsonArray("scales");
                String[] scales = JsonUtils.getStringArray(scalesArray);
                for (String scale : scales) {
                    // The unscaled 1-1-1 scale gets no item; keyframes with it use the bone's base
                    // custom model data.
                    if (scale.equals("1-1-1")) {
                        continue;
                    }
                    // createItem's number becomes the custom model data for this scale, using a
                    // player head item when rendering as player head and a potion otherwise. With
                    // namespace ns, model golem, bone arm and scale 1.5-1-1, the item name is
                    // ns__golem_arm_scale_1,5-1-1, since dots become commas.
                    scaleMap.put(scale, CoreServices.get().createItem(renderAsPlayerHead ? Material.PLAYER_HEAD : Material.POTION, "__manually_handled", namespace + "__" + id + "_" + name + "_scale_" + scale.replace(".", ",")));
                }
            }
            BoneType type = BoneType.fromString(JsonUtils.getString(o, "boneType", BoneType.NORMAL.toString()));
            if (!headRotLoaded && type == BoneType.HEAD) {
                maxHeadRotX = (float) JsonUtils.getDouble(o, "maxHeadRotX", 70d);
                maxHeadRotY = (float) JsonUtils.getDouble(o, "maxHeadRotY", 45d);
                headRotLoaded = true;
                hasHeadBone = true;
            }
            // The bone's base item is named namespace__id_<bone>, like the scale items but without
            // the scale suffix.
            Bone bone = new Bone(this, name, JsonUtils.toVector(o.getAsJsonArray("pos")),
                    JsonUtils.toVector(o.getAsJsonArray("rot")),
                    CoreServices.get().createItem(renderAsPlayerHead ? Material.PLAYER_HEAD : Material.POTION, "__manually_handled", namespace + "__" + id + "_" + name),
                    type, parents, scaleMap);
            bonesById.put(bone.getId(), bone);
        });
        // Removing and re-adding each id in sorted order rebuilds the LinkedHashMap's iteration
        // order; a plain put of an existing key would keep its old position.
        List<String> sortedBones = ListUtils.sort(new ArrayList<>(bonesById.keySet()));
        sortedBones.forEach(boneId -> {
            Bone bone = bonesById.get(boneId);
            bonesById.remove(boneId);
            bonesById.put(boneId, bone);
        });
        // a bone that has a head bone among its parents becomes part of the head
        bonesById.forEach((k, bone) -> {
            // Only the listed parents are checked, in order, and each parent's type is read as it
            // stands during this pass, so a parent turned into HEAD earlier in the pass also
            // counts. baseHeadBone becomes that parent, which is not necessarily the original head
            // bone.
            for (String parentId : bone.parents) {
                Bone parent = bonesById.get(parentId);
                if (parent == null) {
                    continue;
                }
                if (parent.type == BoneType.HEAD) {
                    bone.setType(BoneType.HEAD);
                    bone.setBaseHeadBone(parent);
                    break;
                }
            }
        });
        // A null emote id makes locators and bone tracks resolve by plain bone id only.
        parseAnimations(null, body);
    }

    /**
     * Takes only LOCATOR entries. Each becomes a bone with id <emote id>_<name>, a player-head
     * item and no scale map; a repeated prefixed id is skipped with a warning.
     */
    public void loadLocators(File file, String id, String content) {
        JsonObject body = (JsonObject) new JsonParser().parse(content);
        JsonElement bonesArrayObj = body.get("bones");
        JsonArray bonesArray = bonesArrayObj.getAsJsonArray();
        bonesArray.forEach(e -> {
            JsonObject o = e.getAsJsonObject();
            String name = o.get("name").getAsString();
            String boneId = id + "_" + name;
            String[] parents = JsonUtils.getStringArray(o.getAsJsonArray("parents"));
            BoneType type = BoneType.fromString(JsonUtils.getString(o, "boneType", BoneType.NORMAL.toString()));
            if (type != BoneType.LOCATOR) {
                return;
            }
            if (!bonesById.containsKey(boneId)) {
                // The id parameter shadows the model id, so the item name takes the model id from
                // this.id and appends the prefixed locator id.
                Bone bone = new Bone(this, boneId, JsonUtils.toVector(o.getAsJsonArray("pos")),
                        JsonUtils.toVector(o.getAsJsonArray("rot")),
                        CoreServices.get().createItem(Material.PLAYER_HEAD, "__manually_handled", namespace + "__" + this.id + "_" + boneId),
                        type, parents, new HashMap<>());
                bonesById.put(bone.getId(), bone);
            } else {
                Messenger.warn("Duplicate locator '" + name + "' for emotes file: " + ListenerRegistry.describe(file));
            }
        });
    }

    /**
     * Locators are loaded first so the emote's particle effects can resolve their prefixed locator
     * bones in parseAnimations.
     */
    public void loadEmotes(File file, String emoteId, String content) {
        loadLocators(file, emoteId, content);
        loadAnimations(emoteId, content);
    }

    public void loadAnimations(String emoteId, String content) {
        JsonObject body = (JsonObject) new JsonParser().parse(content);
        parseAnimations(emoteId, body);
    }

    private void parseAnimations(String emoteId, JsonObject body) {
        JsonArray animationsArray = body.get("animations").getAsJsonArray();
        animationsArray.forEach(e -> {
            // name, loopMode and length are required. canPlayerMove defaults to false, animType to
            // null, and the loop start and end times to -1.
            Animation animation = new Animation(e.getAsJsonObject().get("name").getAsString(), e.getAsJsonObject().get("loopMode").getAsString(), JsonUtils.getBoolean(e.getAsJsonObject(), "canPlayerMove", false), JsonUtils.getString(e.getAsJsonObject(), "animType", (String) null), e.getAsJsonObject().get("length").getAsDouble(), JsonUtils.getDouble(e.getAsJsonObject(), "loopStartTime", -1.0), JsonUtils.getDouble(e.getAsJsonObject(), "loopEndTime", -1.0));
            LinkedList<List<SoundEffect>> soundEffects = new LinkedList<>();
            LinkedList<List<ParticleEffect>> particleEffects = new LinkedList<>();
            if (e.getAsJsonObject().has("effects")) {
                JsonObject effects = e.getAsJsonObject().getAsJsonObject("effects");
                if (effects.has("sounds")) {
                    JsonObject soundsObj = effects.get("sounds").getAsJsonObject();
                    if (soundsObj.has("keyframes")) {
                        // Each keyframes entry is one frame's sound list, so its position in the
                        // list matches AnimationPlayer's frameIndex; an empty inner array still
                        // takes a slot.
                        for (JsonElement element : soundsObj.get("keyframes").getAsJsonArray()) {
                            List<SoundEffect> frameSounds = new ArrayList<>();
                            soundEffects.add(frameSounds);
                            for (JsonElement sound : element.getAsJsonArray()) {
                                String name = sound.getAsJsonObject().get("name").getAsString();
                                float volume = sound.getAsJsonObject().get("volume").getAsFloat();
                                float pitch = sound.getAsJsonObject().get("pitch").getAsFloat();
                                frameSounds.add(new SoundEffect(name, volume, pitch));
                            }
                        }
                    }
                }
                if (effects.has("particles")) {
                    JsonObject particlesObj = effects.get("particles").getAsJsonObject();
                    if (particlesObj.has("keyframes")) {
                        for (JsonElement keyframe : particlesObj.get("keyframes").getAsJsonArray()) {
                            List<ParticleEffect> frameParticles = new ArrayList<>();
                            // Added before its particles are read, so a frame keeps its slot even
                            // if every locator in it is missing.
                            particleEffects.add(frameParticles);
                            for (JsonElement element : keyframe.getAsJsonArray()) {
                                JsonObject particleObj = element.getAsJsonObject();
                                String id = particleObj.get("locator").getAsString();
                                // For emotes, the locator name gets the same prefix loadLocators
                                // gave it. An unresolved locator is logged and its particle
                                // dropped.
                                Bone bone = bonesById.get(emoteId == null ? id : emoteId + "_" + id);
                                if (bone != null) {
                                    String name = particleObj.get("name").getAsString();
                                    float speed = particleObj.get("speed").getAsFloat();
                                    int count = particleObj.get("count").getAsInt();
                                    float xOff = particleObj.get("x_delta").getAsFloat();
                                    float yOff = particleObj.get("y_delta").getAsFloat();
                                    float zOff = particleObj.get("z_delta").getAsFloat();
                                    frameParticles.add(new ParticleEffect(bone, name, speed, count, xOff, yOff, zOff));
                                } else {
                                    String str = "Can't find locator '" + id + "' for particle effect. Animation: " + animation.name + " Model: ";
                                    if (emoteId != null) {
                                        Messenger.error(str + emoteId);
                                    } else {
                                        Messenger.error(str + getNamespacedID());
                                    }
                                }
                            }
                        }
                    }
                }
            }
            ArrayList<BoneTrack> boneTracks = new ArrayList<>();
            e.getAsJsonObject().getAsJsonObject("bones").entrySet().forEach(entry -> {
                String boneId = entry.getKey();
                // Tries the plain id first, then the emote-prefixed one; a track whose bone is
                // found under neither is skipped silently.
                Bone bone = bonesById.get(boneId);
                if (bone == null) {
                    if (emoteId != null) {
                        String realId = emoteId + "_" + boneId;
                        bone = bonesById.get(realId);
                    }
                }
                if (bone == null) {
                    return;
                }
                List<BoneKeyframe> keyframes = new ArrayList<>();
                entry.getValue().getAsJsonObject().getAsJsonArray("keyframes").forEach(keyframeElement -> {
                    JsonObject keyframeObj = keyframeElement.getAsJsonObject();
                    String scaleStr;
                    if (keyframeObj.has("scale_str")) {
                        scaleStr = keyframeObj.get("scale_str").getAsString();
                    } else {
                        scaleStr = "1-1-1";
                    }
                    // The scale string is three floats joined by '-', so 1.5-1-1 gives (1.5, 1,
                    // 1); with fewer than three parts the index lookup throws.
                    String[] splitted = scaleStr.split("-");
                    keyframes.add(new BoneKeyframe(animation, JsonUtils.toVector(keyframeObj.getAsJsonArray("pos")), JsonUtils.toVector(keyframeObj.getAsJsonArray("rot")), new Vector3(Float.parseFloat(splitted[0]), Float.parseFloat(splitted[1]), Float.parseFloat(splitted[2])), scaleStr));
                });
                boneTracks.add(new BoneTrack(animation, bone, keyframes));
            });
            animation.setBoneTracks(boneTracks);
            animation.setEffects(soundEffects, particleEffects);
            // A later animation with the same name replaces the earlier one. animationsByState
            // holds one animation per state, so the last one parsed for a state wins there.
            animationsById.put(animation.name, animation);
            animationsByState.put(animation.state, animation);
        });
    }

    /**
     * Also removes whatever animation animationsByState holds for the removed animation's state.
     */
    public void removeAnimation(String animationId) {
        Animation anim = animationsById.remove(animationId);
        if (anim != null) {
            animationsByState.remove(anim.state);
        }
    }

    /**
     * A missing file or read error is printed to stderr and leaves the model unchanged. Only
     * IOException is caught, so parse failures from loadFromJson propagate.
     */
    public void loadAnimationFile(String fullPath) {
        File modelFile = new File(Main.resolvePath(fullPath));
        if (modelFile == null || !modelFile.exists()) {
            System.err.println("Model doesn't exists! " + fullPath);
            return;
        }
        try {
            String modelStr = FileUtils.readFileToString(modelFile, StandardCharsets.UTF_8.toString());
            loadFromJson(modelStr, false);
        } catch (IOException e) {
            System.err.println("Error loading model animation");
            e.printStackTrace();
        }
    }

    public boolean hasHitbox() {
        return hitboxSize != null && hitboxPos != null;
    }

    /**
     * Returns a copy of the names in insertion order, so changing it leaves animationsById alone.
     */
    public List getAnimationsNames() {
        return new ArrayList<>(animationsById.keySet());
    }
}
