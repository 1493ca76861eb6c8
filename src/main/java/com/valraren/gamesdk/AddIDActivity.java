package com.valraren.gamesdk;

/** Adding or editing the ID/passport number (extra is_update_id); in its plainest form. */
public class AddIDActivity extends PlainActivity {
}
