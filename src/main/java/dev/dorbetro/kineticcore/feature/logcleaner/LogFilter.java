/*
 * Drops log events on the root logger according to the log cleaner config. After inject installs
 * the single shared filter, each event is checked in two stages. In errors-only mode, the only
 * events that pass are those at ERROR or more severe, plus a set of INFO launcher lines recognised
 * by their format string. Any event left is denied if its formatted message contains one of the
 * non-empty configured keywords; otherwise the decision is left to other filters.
 */
package dev.dorbetro.kineticcore.feature.logcleaner;

import dev.dorbetro.kineticcore.api.runtime.KineticRegistrationBatch;
import dev.dorbetro.kineticcore.feature.logcleaner.config.LogCleanerConfig;

import java.util.List;

import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.core.Filter;
import org.apache.logging.log4j.core.LogEvent;
import org.apache.logging.log4j.core.LoggerContext;
import org.apache.logging.log4j.core.filter.AbstractFilter;

public final class LogFilter extends AbstractFilter {

	private static final String[] LAUNCHER_LINES = {
		"Setting user: ", "Backend library: ", "OpenAL initialized", "Starting up SoundSystem", "Stopping!"
	};
	private static final String[] LAUNCHER_MARKERS = {
		"Crash report saved to", "This crash report has been saved to:",
		"Could not save crash report to", "Someone is closing me!"
	};

	private static final LogFilter INSTANCE = new LogFilter();
	private static final KineticRegistrationBatch INJECTION = new KineticRegistrationBatch();

	/**
	 * The filter is added to the root logger's configuration first, and updateLoggers then pushes
	 * that configuration to the live loggers, so the two steps must run in this order.
	 */
	public static void inject() {
		INJECTION.runSequential(
				() -> loggerContext().getConfiguration().getRootLogger().addFilter(INSTANCE),
				() -> loggerContext().updateLoggers()
		);
	}

	private static LoggerContext loggerContext() {
		return (LoggerContext) LogManager.getContext(false);
	}

	@Override
	public Filter.Result filter(LogEvent event) {
		// Incomplete events are not judged here; NEUTRAL leaves the decision to the rest of the
		// filter chain.
		if (event == null || event.getMessage() == null || event.getLevel() == null) {
			return Filter.Result.NEUTRAL;
		}

		if (LogCleanerConfig.errorsOnly && !event.getLevel().isMoreSpecificThan(Level.ERROR) && !launcherLine(event)) {
			return Filter.Result.DENY;
		}

		// Keywords match the message with its parameters filled in, while launcherLine inspects
		// the raw format.
		String message = event.getMessage().getFormattedMessage();
		if (message == null) {
			return Filter.Result.DENY;
		}

		List<String> filteredKeywords = LogCleanerConfig.filteredKeywords;
		if (filteredKeywords != null) {
			for (String keyword : filteredKeywords) {
				if (!keyword.isEmpty() && message.contains(keyword)) {
					return Filter.Result.DENY;
				}
			}
		}

		return Filter.Result.NEUTRAL;
	}

	/**
	 * Only INFO events can qualify. A "Created: " line counts only if it ends with "-atlas". Other
	 * lines count if they start with a launcher prefix or contain a marker anywhere.
	 */
	private static boolean launcherLine(LogEvent event) {
		if (event.getLevel() != Level.INFO) {
			return false;
		}

		String format = event.getMessage().getFormat();
		if (format == null || format.isEmpty()) {
			return false;
		}

		if (format.startsWith("Created: ")) {
			return format.endsWith("-atlas");
		}

		for (String prefix : LAUNCHER_LINES) {
			if (format.startsWith(prefix)) {
				return true;
			}
		}

		for (String marker : LAUNCHER_MARKERS) {
			if (format.contains(marker)) {
				return true;
			}
		}

		return false;
	}
}
