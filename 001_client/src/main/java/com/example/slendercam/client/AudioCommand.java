package com.example.slendercam.client;

public final class AudioCommand {
    /**
     * Private constructor: the class has no members and is never instantiated.
     */
    private AudioCommand() {}
}
