package com.lw.ftbxaerocompat;

import org.junit.runner.manipulation.Filter;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;

import zone.rong.mixinbooter.MixinHost;

/**
 * Runs each test of a class in a new game: the class is loaded through the mixin host, as the example is.
 */
public class GameRunner extends BlockJUnit4ClassRunner {

    public GameRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void runChild(FrameworkMethod method, RunNotifier notifier) {
        try {
            // A new host start for each method gives each test its own game; the test class is
            // loaded through it by name.
            BlockJUnit4ClassRunner inGame = new BlockJUnit4ClassRunner(MixinHost.start().loadClass(getTestClass().getName()));
            // Only this method runs in that game.
            inGame.filter(Filter.matchMethodDescription(describeChild(method)));
            inGame.run(notifier);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
