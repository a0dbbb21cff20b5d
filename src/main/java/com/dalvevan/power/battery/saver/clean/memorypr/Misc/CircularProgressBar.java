package com.dalvevan.power.battery.saver.clean.memorypr.Misc;

/**
 * Named only by an unused field of MainActivity; the ring on screen is CircleProgressBarSimple.
 */
public class CircularProgressBar {
}
