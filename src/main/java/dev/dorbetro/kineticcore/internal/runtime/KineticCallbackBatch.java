/*
 * Runs a callback over each item of a list and keeps one item's runtime failure from stopping the
 * rest.
 */
package dev.dorbetro.kineticcore.internal.runtime;

import dev.dorbetro.kineticcore.api.runtime.KineticRuntime;

import java.util.List;
import java.util.function.Consumer;

public final class KineticCallbackBatch {
   private KineticCallbackBatch() {
   }

   /**
    * Runs the action for every item in order. A failing item is logged and the rest still run, so one
    * broken handler cannot break the game code that fired the event.
    */
   public static <T> void runAll(List<? extends T> items, Consumer<? super T> action) {
      for (T item : items) {
         try {
            action.accept(item);
         } catch (RuntimeException exception) {
            KineticRuntime.logger().warn("Callback {} failed", item, exception);
         }
      }
   }
}
