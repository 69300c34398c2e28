package com.valvotra.partynews.buisness.my;

/**
 * Empty class with no fields or methods; it extends no Android Activity type.
 */
public class CoverActivity {
}
