/*
 * Holds fixed values shared by the platform's classes. Login failures are -10101 and -10102 and
 * pay failures are -10201 and -10202, so the middle digits tell the flow and the last digits tell
 * the step.
 */
package com.mellerel.bcore.platform.internal;

/**
 * The platform's constants: the server's RSA public key that PlatformHttp.generateToken encrypts
 * with, and the result codes the platform gives the game (1 is success).
 */
public class PlatformConst {
    /** X.509 RSA public key (2048 bit), Base64. */
    public static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAikxLc29ajuKj/WOarbHQWsepx5Qbt37J1rOF1JYZP7CfZoNCygAp8AtohvaS4t4HCGyycwhfO22m7ypBZ9B18rmZo3mgaboOTSVcfpXGiLKQHNAJaYgfRSUAWXYXNyvgikpaUdrNUZ83VY9PosxjpClFEalipHWMpJ5PyL1CL5FrjTJh/2akZ91goGZGxKsjfKNhZEyUQXQ3hyVX6D7shLUmJyJemptW/hk7nnBv2bXm/+MiCR0GgfJZzs5MTVgXGO7RBdKIEgfH6SxTUgXAuwmDm5CWP3syQVgjC79j/HRyqhfmBRQD5UUuCIwZjadMNHdwNJ9LgdAFk68ZAk3Q1wIDAQAB";

    /**
     * Only SUCCESS is positive, so any code other than 1 reports a failure.
     */
    public static final int SUCCESS = 1;
    /** Init failed: a plug-in crashed while starting, or the user refused the agreement. */
    public static final int INIT_FAIL = -1;
    /** The channel's sign-in failed or was cancelled. */
    public static final int LOGIN_FAIL = -10101;
    /** The server refused the channel's user id and token. */
    public static final int LOGIN_VERIFY_FAIL = -10102;
    /** The channel's billing did not take the payment. */
    public static final int PAY_FAIL = -10201;
    /** The server gave no order id. */
    public static final int PAY_ORDER_FAIL = -10202;
}
