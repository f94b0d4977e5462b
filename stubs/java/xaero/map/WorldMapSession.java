// Stand-in for Xaero's World Map (a mod whose map and renderer are not rebuilt here): the map session of the world the client is in.
package xaero.map;

public class WorldMapSession {

    private static WorldMapSession currentSession;

    private final MapProcessor mapProcessor = new MapProcessor();

    public static WorldMapSession getCurrentSession() {
        return currentSession;
    }

    /** The client enters a world (a new session) or leaves it (null). */
    public static void setCurrentSession(WorldMapSession session) {
        currentSession = session;
    }

    public MapProcessor getMapProcessor() {
        return mapProcessor;
    }
}
