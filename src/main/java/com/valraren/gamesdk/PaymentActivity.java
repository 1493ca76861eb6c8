package com.valraren.gamesdk;

/** Payment screen (extra com.valraren.gamesdk.partner.info); in its plainest form. */
public class PaymentActivity extends PlainActivity {
}
