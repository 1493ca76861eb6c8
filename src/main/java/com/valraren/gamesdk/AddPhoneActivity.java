package com.valraren.gamesdk;

/** Adding a phone number (extra com.valraren.gamesdk.update_type); in its plainest form. */
public class AddPhoneActivity extends PlainActivity {
}
