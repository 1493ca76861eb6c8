package com.valraren.gamesdk;

/** Screen opened from the float button; in its plainest form. */
public class FloatActivity extends PlainActivity {
}
