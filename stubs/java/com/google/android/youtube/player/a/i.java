package com.google.android.youtube.player.a;

/** Stand-in for the YouTube Android Player API's player state callback. */
public final class i {
    public abstract static class a_2 {
        /** Loaded. */
        public abstract void a(String videoId);

        /** Error, by reason name. */
        public abstract void b(String reasonName);

        /** Loading. */
        public abstract void a();

        /** Ad started. */
        public abstract void b();

        /** Video started. */
        public abstract void c();

        /** Video ended. */
        public abstract void d();
    }
}
