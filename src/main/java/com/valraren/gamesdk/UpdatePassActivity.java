package com.valraren.gamesdk;

/** Changing the password; in its plainest form. */
public class UpdatePassActivity extends PlainActivity {
}
