// Stand-in for the game's serialization library (not available here): the format a codec writes.
package com.mojang.serialization;

/**
 * No methods in this stub, unlike the library's interface.
 */
public interface DynamicOps<T> {
}
