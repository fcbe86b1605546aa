/*
 * Single callback that carries each result as text, tagged by module and function.
 */
package com.mellerel.openapi;

/**
 * What the game implements to receive every module result.
 */
public interface OnMelleRelListener {
    void onMelleRel(String moduleName, String funcName, String result);
}
