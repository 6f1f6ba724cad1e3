/*
 * Checks LogFilter, which answers DENY to drop a log event or NEUTRAL to pass it on, according to
 * the static LogCleanerConfig fields errorsOnly and filteredKeywords. One test boots the game,
 * captures what reaches the root logger, and changes both settings through the game's config and a
 * reload. The other tests build events by hand and call filter.filter directly. The settings are
 * static and shared, so defaults() restores them after every test.
 */
package dev.dorbetro.kineticcore.feature.logcleaner;

import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.dorbetro.kineticcore.feature.logcleaner.config.LogCleanerConfig;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.Filter.Result;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.appender.AbstractAppender;
import org.apache.logging.log4j.core.config.LoggerConfig;
import org.apache.logging.log4j.core.config.Property;
import org.apache.logging.log4j.core.impl.Log4jLogEvent;
import org.apache.logging.log4j.message.ParameterizedMessage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class LogFilterTest {
    private final LogFilter filter = new LogFilter();

    @TempDir
    Path config;

    @AfterEach
    void defaults() {
        // Without this reset, errorsOnly left true would turn the NEUTRAL expected for the INFO
        // "plain line" in the keyword test into DENY.
        LogCleanerConfig.errorsOnly = false;
        LogCleanerConfig.filteredKeywords = List.of();
    }

    @Test
    void rootLoggerDropsConfiguredLinesAfterStart() {
        Launcher game = Launcher.boot(config);
        // The cast to the core LoggerContext is what gives access to the root LoggerConfig and its
        // appenders.
        LoggerContext context = (LoggerContext) LogManager.getContext(false);
        LoggerConfig root = context.getConfiguration().getRootLogger();
        Level level = root.getLevel();
        List<String> passed = new CopyOnWriteArrayList<>();
        // The name "captured" is how removeAppender finds it in the finally block; messages are
        // recorded with their parameters filled in.
        AbstractAppender appender = new AbstractAppender("captured", null, null, true, Property.EMPTY_ARRAY) {
            @Override
            public void append(LogEvent event) {
                passed.add(event.getMessage().getFormattedMessage());
            }
        };
        // Log4j does not deliver events to an appender that was never started.
        appender.start();
        root.addAppender(appender, Level.ALL, null);
        // With the root at ALL, no line is dropped by level, so a missing line can only be the
        // filter's doing; updateLoggers pushes this to loggers that already exist.
        root.setLevel(Level.ALL);
        context.updateLoggers();
        try {
            Logger logger = LogManager.getLogger("some.mod");
            // The settings go through config values and reloadConfigs, so this checks that a
            // reload reaches the running filter.
            game.<List<? extends String>>configValue("logCleaner.filteredKeywords").set(List.of("spam"));
            game.reloadConfigs();
            logger.info("spam from {}", "a mod");
            logger.info("useful line");
            game.<Boolean>configValue("logCleaner.errorsOnly").set(true);
            game.reloadConfigs();
            logger.warn("a warning");
            logger.info("Setting user: {}", "Dev");
            logger.error("an error line");
            logger.fatal("spam at fatal");
            // Trace: "spam from a mod" is denied by the keyword; after errorsOnly the warning is
            // denied, the launcher "Setting user" line and the error pass, and the fatal line is
            // denied by "spam" despite its level.
            assertEquals(List.of("useful line", "Setting user: Dev", "an error line"), passed);
        } finally {
            root.removeAppender("captured");
            root.setLevel(level);
            context.updateLoggers();
            game.configValue("logCleaner.filteredKeywords").set(List.of());
            game.configValue("logCleaner.errorsOnly").set(false);
            game.reloadConfigs();
        }
    }

    private Result judge(Level level, String format, Object... params) {
        // A ParameterizedMessage keeps the raw format apart from the filled-in text, and the
        // assertions below depend on that difference.
        return filter.filter(Log4jLogEvent.newBuilder().setLevel(level).setMessage(new ParameterizedMessage(format, params)).build());
    }

    @Test
    void keywordsMatchTheFormattedTextAndEmptyOnesAreSkipped() {
        LogCleanerConfig.filteredKeywords = List.of("", "secret");
        // "value {}" becomes "value secret", so a keyword found only in the formatted text still
        // denies, even at ERROR; the NEUTRAL plain line shows the empty keyword matches nothing.
        assertEquals(Result.DENY, judge(Level.ERROR, "value {}", "secret"));
        assertEquals(Result.NEUTRAL, judge(Level.INFO, "plain line"));
        // Incomplete events are left to the rest of the chain.
        assertEquals(Result.NEUTRAL, filter.filter(Log4jLogEvent.newBuilder().setLevel(Level.INFO).build()));
    }

    @Test
    void errorsOnlyKeepsErrorsAndLauncherInfoLinesByTheirRawFormat() {
        LogCleanerConfig.errorsOnly = true;
        assertEquals(Result.NEUTRAL, judge(Level.FATAL, "dying"));
        // The launcher exception holds only at INFO, so the same line at WARN is denied.
        assertEquals(Result.DENY, judge(Level.WARN, "Setting user: {}", "Dev"));
        assertEquals(Result.NEUTRAL, judge(Level.INFO, "Failed: {}. Crash report saved to {}", "x", "y"));
        // The text is "Setting user: Dev", but the raw format is "{}", so it is not kept as a
        // launcher line.
        assertEquals(Result.DENY, judge(Level.INFO, "{}", "Setting user: Dev"));
        assertEquals(Result.NEUTRAL, judge(Level.INFO, "Created: {}x{} {}-atlas", 1, 2, "blocks"));
        // A "Created: " line that is no atlas line is dropped even if it names a launcher marker.
        assertEquals(Result.DENY, judge(Level.INFO, "Created: Someone is closing me!"));
        LogCleanerConfig.filteredKeywords = List.of("Dev");
        // Keywords win over the launcher exception: "Dev" matches the formatted text.
        assertEquals(Result.DENY, judge(Level.INFO, "Setting user: {}", "Dev"));
    }
}
