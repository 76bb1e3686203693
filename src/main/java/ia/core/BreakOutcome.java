package ia.core;

/**
 * How a finished custom mining ends: only CANCEL refuses the break.
 */
public enum BreakOutcome {
    /**
     * Any value added here lets the break go ahead unless it is CANCEL.
     */
    RIGHT_TOOL, CREATIVE_ALLOW, WRONG_BUT_DO_NOTHING, MSG, CANCEL
}
