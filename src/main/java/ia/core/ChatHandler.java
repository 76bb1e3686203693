package ia.core;

/**
 * A placeholder written in chat and the text shown in its place, both as they appear in the message's
 * JSON text. Added alone, a handler replaces its own placeholder; in a pair, the pattern's placeholder
 * is replaced by the replacement's text.
 */
public class ChatHandler {
    final String placeholder;
    final String text;

    public ChatHandler(String placeholder, String text) {
        this.placeholder = placeholder;
        this.text = text;
    }

    String apply(String json) {
        // Replaces every occurrence in one pass, matched literally with no pattern syntax.
        return json.replace(placeholder, text);
    }
}
