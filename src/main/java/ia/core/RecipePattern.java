package ia.core;

import java.util.Arrays;

/**
 * A two-row grid outline in which 'x' marks an empty padding cell.
 */
public class RecipePattern {
    public final boolean mirrored;
    public final String[] lines;

    public RecipePattern(String... lines)
    {
        this.lines = lines;

        int leftPadding = 0;
        int rightPadding = 0;

        for(String pattern : lines)
        {
            if(!pattern.equals("xxx"))
            {
                if(pattern.startsWith("x")) leftPadding ++;
                if(pattern.endsWith("x")) rightPadding ++;
            }
        }

        // The pattern counts as mirrored when a row has an ingredient in its third column, so the
        // empty first column is the one dropped.
        mirrored = Arrays.stream(lines).anyMatch(line -> !line.endsWith("x"));
    }


}
