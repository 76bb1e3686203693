package ia.core;

/**
 * Shows the replacement handler's text where the pattern handler's placeholder is written.
 */
public class ChatHandlerPair {
    final ChatHandler pattern;
    final ChatHandler replacement;

    public ChatHandlerPair(ChatHandler pattern, ChatHandler replacement) {
        this.pattern = pattern;
        this.replacement = replacement;
    }

    String apply(String json) {
        // Only the pattern's placeholder and the replacement's text are used; every occurrence is
        // replaced literally.
        return json.replace(pattern.placeholder, replacement.text);
    }
}
