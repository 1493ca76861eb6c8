package com.valraren.gamesdk;

/** Creating an own account before unlinking a Facebook/Google login (extras com.valraren.gamesdk.user, com.valraren.openid.acc.type); in its plainest form. */
public class CreateAccB4RemoveOpenIdAccActivity extends PlainActivity {
}
