/*
 * Eight named teleport result codes, holding no fields or logic.
 */
package dev.telmetra.compat;

public enum TeleportResult {
    OK,
    NO_SPACE,
    NOT_LOADED,
    NOT_ON_STRUCTURE,
    NOT_SUPPORTED,
    TARGET_NOT_LOADED,
    SAME_STRUCTURE,
    FAILED
}
