package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/** A test's player: starts the stand-in game with both mods and returns what each run of actions printed. */
public final class Play {
    public final Game game;

    public Play() {
        Out.quiet = true;
        try {
            game = new Game();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public List<String> run(String... actions) {
        int from = Out.lines().size();
        for (String action : actions) game.act(action);
        return new ArrayList<>(Out.lines().subList(from, Out.lines().size()));
    }
}
