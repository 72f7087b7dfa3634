/*
 * Declares two constants, C_WHITE and C_DARK, which carry no data or behaviour.
 */
package pro.jaltalix.cognichess.enums;

public enum Square {
    C_WHITE,
    C_DARK
}
