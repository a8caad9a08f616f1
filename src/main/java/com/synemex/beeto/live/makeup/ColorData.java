package com.synemex.beeto.live.makeup;

/**
 * The colour chosen for a makeup layer; MakeupData carries it.
 */
public class ColorData {
}
