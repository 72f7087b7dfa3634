/*
 * Declares three constants, M_EMPTY, M_SELECT and M_MOVE, which carry no data or behaviour.
 */
package pro.jaltalix.cognichess.enums;

public enum Mark {
    M_EMPTY,
    M_SELECT,
    M_MOVE

}
