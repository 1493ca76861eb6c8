package com.valraren.gamesdk;

/** Updating the phone number (extra com.valraren.gamesdk.user: a ScoinSession or a UserInfo); in its plainest form. */
public class UpdatePhoneActivity extends PlainActivity {
}
