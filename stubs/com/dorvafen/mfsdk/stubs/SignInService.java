package com.dorvafen.mfsdk.stubs;

import java.util.UUID;

/**
 * Stand-in for the sign-in service, which is not rebuilt here: each sign-in is answered with a
 * new account of its own.
 */
public class SignInService {

    public static class Account {
        public final String uid = String.valueOf(UUID.randomUUID().getLeastSignificantBits() & Long.MAX_VALUE);
        public final String userName = "player" + uid;
        public final String token = UUID.randomUUID().toString();
    }

    public static Account signIn() {
        return new Account();
    }
}
