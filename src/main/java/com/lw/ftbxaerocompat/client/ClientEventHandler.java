/*
 * At the end of each client tick, it adds one ClaimsHighlighter to the highlighter registry of the
 * current Xaero world map session when that session has changed. The registry's private list field
 * is read by reflection and replaced with a read-only copy that includes the new highlighter.
 * lastSession records the session already handled, so later ticks return early. It is set only
 * after registration succeeds or an existing ClaimsHighlighter is found, so a failed attempt is
 * retried on the next tick.
 */
package com.lw.ftbxaerocompat.client;

import com.lw.ftbxaerocompat.FTBUXaeroCompat;
import com.lw.ftbxaerocompat.Tags;
import com.lw.ftbxaerocompat.common.util.ReflectionUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.common.gameevent.TickEvent;
import net.minecraftforge.fml.relauncher.Side;

import xaero.map.MapProcessor;
import xaero.map.WorldMapSession;
import xaero.map.highlight.AbstractHighlighter;
import xaero.map.highlight.HighlighterRegistry;

@Mod.EventBusSubscriber(modid = Tags.MOD_ID, value = Side.CLIENT)
public class ClientEventHandler {

    private static final String HIGHLIGHTERS_FIELD_NAME = "highlighters";

    private static WorldMapSession lastSession;
    private static Field highlightersField;
    private static boolean loggedRegistrationFailure;

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        // Limits the work to one pass per tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        WorldMapSession session = WorldMapSession.getCurrentSession();
        // The session was already handled; this also returns early when both are null.
        if (session == lastSession) {
            return;
        }

        if (session == null) {
            return;
        }

        MapProcessor mapProcessor = session.getMapProcessor();
        if (mapProcessor == null) {
            return;
        }

        try {
            HighlighterRegistry registry = mapProcessor.getHighlighterRegistry();
            Field field = getHighlightersField();
            @SuppressWarnings("unchecked")
            List<AbstractHighlighter> existing = (List<AbstractHighlighter>) field.get(registry);

            // A ClaimsHighlighter already in the list marks the session as handled without adding
            // a second one.
            for (AbstractHighlighter highlighter : existing) {
                if (highlighter instanceof ClaimsHighlighter) {
                    lastSession = session;
                    return;
                }
            }

            // The list is copied and the field reassigned rather than edited in place; the new
            // list is read-only.
            List<AbstractHighlighter> extended = new ArrayList<>(existing);
            extended.add(new ClaimsHighlighter());
            field.set(registry, Collections.unmodifiableList(extended));
            lastSession = session;
            // Resetting the flag lets a later failure, in another session, be logged again.
            loggedRegistrationFailure = false;
        } catch (ReflectiveOperationException | ClassCastException e) {
            // The highlighter list is a private Xaero field; log the failure only once.
            if (!loggedRegistrationFailure) {
                FTBUXaeroCompat.LOGGER.debug("Failed to register Xaero claim highlighter", e);
                loggedRegistrationFailure = true;
            }
        }
    }

    /**
     * Looked up once and cached; a NoSuchFieldException leaves the field null, so the next tick
     * retries.
     */
    private static Field getHighlightersField() throws NoSuchFieldException {
        if (highlightersField == null) {
            highlightersField = ReflectionUtil.findField(
                    HighlighterRegistry.class,
                    HIGHLIGHTERS_FIELD_NAME
            );
        }

        return highlightersField;
    }
}
