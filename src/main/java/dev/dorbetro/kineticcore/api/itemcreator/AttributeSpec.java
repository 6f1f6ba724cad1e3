/*
 * An attribute modifier entry checked at construction: the id must match the registry ID rule, and
 * the amount must be finite.
 */
package dev.dorbetro.kineticcore.api.itemcreator;

import java.util.Objects;

public record AttributeSpec(String id, double amount, Operation operation) {
    public enum Operation {ADDITION, MULTIPLY_TOTAL, SET}

    public AttributeSpec {
        ItemCreatorValidation.validateId(id);
        Objects.requireNonNull(operation, "operation");
        if (!Double.isFinite(amount)) throw new IllegalArgumentException("Non-finite attribute amount");
        // For MULTIPLY_TOTAL, any amount of -1.0 or below is rejected, while -0.5 is accepted.
        if (operation == Operation.MULTIPLY_TOTAL && amount <= -1.0)
            throw new IllegalArgumentException("Multiplier must be positive");
    }
}
