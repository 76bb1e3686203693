/*
 * Fits a two-row recipe layout into one of a fixed list of three-column templates and returns it
 * two columns wide. matchPattern left-pads each row with 'x' to three characters using padRows. It
 * then walks the static templates in order and takes the first whose 'x' cells line up with the
 * padded rows, treating any non-'x' character as filled. The chosen template's mirrored flag
 * decides which padding column is dropped. More than two rows, or no matching template, gives
 * null.
 */
package ia.core;

import java.util.ArrayList;
import java.util.List;

public class RecipePatternMatcher {
    /**
     * Tried in list order, and the first match wins. Every template has two rows of three
     * characters.
     */
    static List<RecipePattern> patterns = new ArrayList<RecipePattern>();

    static
    {
        patterns.add(new RecipePattern("xox", "oxx")); // 0
        patterns.add(new RecipePattern("xxo", "xox")); // 1
        patterns.add(new RecipePattern("xox", "oxx")); // 2
        patterns.add(new RecipePattern("xxo", "xox")); // 3

        patterns.add(new RecipePattern("oxx", "xox")); // 4
        patterns.add(new RecipePattern("xox", "xxo")); // 5
        patterns.add(new RecipePattern("oxx", "xox")); // 6
        patterns.add(new RecipePattern("xox", "xxo")); // 7

        patterns.add(new RecipePattern("oxx", "oxx")); // 8
        patterns.add(new RecipePattern("xox", "xox")); // 9
        patterns.add(new RecipePattern("xxo", "xxo")); // 10
        patterns.add(new RecipePattern("oxx", "oxx")); // 11

        patterns.add(new RecipePattern("xox", "xox")); // 12
        patterns.add(new RecipePattern("xxo", "xxo")); // 13
        patterns.add(new RecipePattern("oox", "oox")); // 14
        patterns.add(new RecipePattern("xoo", "xoo")); // 15

        patterns.add(new RecipePattern("oox", "oox")); // 16
        patterns.add(new RecipePattern("xoo", "xoo")); // 17
    }

    /**
     * Rows of two characters get one 'x' and rows of one get two, so "ab" becomes "xab" and "a"
     * becomes "xxa". Longer rows stay as they are, and the array is edited in place.
     */
    public static void padRows(String[] lines)
    {
        // Left-pad short rows with x up to three characters
        for (int i = 0; i < lines.length; i++) {
            String[] exp = lines[i].split("");

            if(exp.length == 2) lines[i] = "x" + lines[i];
            else if(exp.length == 1) lines[i] = "xx" + lines[i];
        }
    }

    public static String[] matchPattern(String[] lines)
    {
        // More than two rows can never fit the templates.
        if (lines.length > 2) {
            return null;
        }

        // Cloned so we can pad the rows
        String[] clone = lines.clone();


        padRows(clone);

        // Filled row by row once a template matches, each entry starting empty and gaining the two
        // kept characters.
        String[] padded = new String[]{"", ""};

        // Loop over the size of the patterns
        for (int i = 0; i < patterns.size(); i++) {
            boolean itMatchesWithThis = true;

            RecipePattern pattern = patterns.get(i);

            // A template with a different row count is skipped. Every template has two rows, so
            // one-row input always ends with null.
            if(pattern.lines.length != clone.length)
            {
                continue;
            }

            for (int j = 0; j < pattern.lines.length;j++){
                if(pattern.lines[j].length() != clone[j].length())
                {
                    continue;
                }

                // Cells are compared only on whether each one is 'x', so a recipe cell 'a' and a
                // template cell 'o' agree.
                String[] patternLineExp = pattern.lines[j].split("");
                String[] recipeLineExp = clone[j].split("");

                // Evaluate both lines
                for(int k = 0; k < recipeLineExp.length; k++)
                {
                    // Both are padded so continue
                    if(patternLineExp[k].equals("x") && recipeLineExp[k].equals("x"))
                    {
                        continue;
                    }

                    // Only one is padded therefore it doesn't match
                    if(!patternLineExp[k].equals("x") && recipeLineExp[k].equals("x"))
                    {
                        itMatchesWithThis = false;
                        break;
                    }

                    // Only one is padded therefore it doesn't match
                    if(patternLineExp[k].equals("x") && !recipeLineExp[k].equals("x"))
                    {
                        itMatchesWithThis = false;
                        break;
                    }
                }
            }

            // Worked example: {"a","b"} pads to {"xxa","xxb"}. Templates 0 to 9 each disagree on
            // some 'x' cell, so template 10, "xxo","xxo", matches. Its rows do not end in 'x',
            // which makes it mirrored, so column 0 is dropped and {"xa","xb"} is returned.
            if(itMatchesWithThis)
            {
                // The recipe fits into the pattern that has been matched.

                // Drop the padding column from each row
                int countX = 0;
                for(int k = 0; k < clone.length;k++)
                {
                    String[] exp = clone[k].split("");

                    for(int m = 0; m < exp.length; m++)
                    {
                        // A mirrored template, with some row not ending in 'x', drops column 0;
                        // any other drops column 2. For "xox","oxx" both rows end in 'x', so the
                        // padded row "xox" keeps "xo".
                        if(pattern.mirrored)
                        {
                            if(m == 0) continue;
                        }
                        else
                        {
                            if(m == 2) continue;
                        }

                        padded[countX] += exp[m];
                    }
                    countX ++;
                }

                return padded;

            }

        }

        return null;
    }
}
