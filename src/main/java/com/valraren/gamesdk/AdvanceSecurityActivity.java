package com.valraren.gamesdk;

/** Advanced security settings (extras is_foreigner, com.valraren.gamesdk.user); in its plainest form. */
public class AdvanceSecurityActivity extends PlainActivity {
}
