/*
 * Defines the item-creator request and its binary form: a request builds either a spawn egg from a
 * template or a potion from a kind and effects. writeRequest and readRequest share one field
 * order, with a flag choosing the egg or potion branch. Every request passes the record's own
 * checks when built, and decoding also bounds each count and length before allocating.
 * validateRequestSize encodes the request once to enforce the byte limit before sending.
 */
package dev.dorbetro.kineticcore.internal.itemcreator;

import dev.dorbetro.kineticcore.api.itemcreator.AttributeSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorValidation;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;
import dev.dorbetro.kineticcore.api.network.NetworkBuffer;
import dev.dorbetro.kineticcore.api.network.NetworkBuffers;

import java.util.ArrayList;
import java.util.List;

public final class ItemCreatorProtocol {
    /**
     * A request is an egg request when template is set, otherwise a potion request that must name
     * a kind.
     */
    public record Request(
            int requestId,
            SpawnEggTemplate template,
            KineticItemCreator.PotionKind kind,
            List<EffectSpec> effects, String name) {
        public Request(
                int requestId,
                SpawnEggTemplate template,
                KineticItemCreator.PotionKind kind,
                List<EffectSpec> effects) {
            // For egg requests the name comes from the template; potion requests built this way
            // get an empty name.
            this(requestId, template, kind, effects, template == null ? "" : template.name());
        }

        public Request {
            // The name is replaced by whatever validateName returns, and the id must be positive.
            name = ItemCreatorValidation.validateName(name); if (requestId <= 0) { throw new IllegalArgumentException("Invalid request ID"); }
            // List.copyOf throws on a null list or a null element and keeps later changes to the
            // caller's list out of the record.
            effects = List.copyOf(effects);
            ItemCreatorValidation.validateEffects(effects);
            // A request with neither a template nor a kind is rejected; one with both is accepted
            // and the template branch wins on the wire.
            if (template == null && kind == null) {
                throw new IllegalArgumentException("Missing potion kind");
            }
        }
    }

    /**
     * Upper bound on the encoded request size in bytes.
     */
    public static final int MAX_REQUEST_BYTES = 30_000;

    private ItemCreatorProtocol() {
    }

    public static void validateRequestSize(Request request) {
        // Measures by encoding the whole request, so the limit applies to the exact bytes
        // writeRequest would send.
        if (NetworkBuffers.encode(b -> writeRequest(b, request)).length > MAX_REQUEST_BYTES) {
            throw new IllegalArgumentException("Item creator request is too large");
        }
    }

    /**
     * Layout: id, template flag, then for eggs the entity id, attribute list and effects, or for
     * potions the kind and effects; then the name; then, for eggs only, the equipment list.
     */
    public static void writeRequest(NetworkBuffer b, Request request) {
        b.writeVarInt(request.requestId());
        b.writeBoolean(request.template() != null);
        if (request.template() != null) {
            SpawnEggTemplate template = request.template();
            b.writeUtf(template.entityId(), ItemCreatorValidation.MAX_ID_LENGTH);
            b.writeVarInt(template.attributes().size());
            for (AttributeSpec spec : template.attributes()) {
                b.writeUtf(spec.id(), ItemCreatorValidation.MAX_ID_LENGTH);
                b.writeDouble(spec.amount());
                b.writeEnum(spec.operation());
            }
            writeEffects(b, template.effects());
        } else {
            b.writeEnum(request.kind());
            writeEffects(b, request.effects());
        }
        // Egg names are taken from the template, so any separate name on an egg request is never
        // sent.
        b.writeUtf(
                request.template() != null
                        ? request.template().name()
                        : request.name(),
                ItemCreatorValidation.MAX_NAME_LENGTH);
        if (request.template() != null) {
            b.writeVarInt(request.template().equipment().size());
            for (EquipmentSpec spec : request.template().equipment()) {
                b.writeEnum(spec.slot());
                // Equipment item text may be up to Short.MAX_VALUE chars, far more than ids.
                b.writeUtf(spec.item(), Short.MAX_VALUE);
            }
        }
    }

    /**
     * Mirrors writeRequest step for step; a count or string over its limit throws instead of
     * allocating.
     */
    public static Request readRequest(NetworkBuffer b) {
        int id = b.readVarInt();
        if (b.readBoolean()) {
            String entity = b.readUtf(ItemCreatorValidation.MAX_ID_LENGTH);
            int count = count(b);
            List<AttributeSpec> attributes = new ArrayList<>(count);
            for (int i = 0; i < count; i++) {
                attributes.add(new AttributeSpec(
                        b.readUtf(ItemCreatorValidation.MAX_ID_LENGTH), b.readDouble(),
                        b.readEnum(AttributeSpec.Operation.class)));
            }
            List<EffectSpec> effects = readEffects(b);
            String name = b.readUtf(ItemCreatorValidation.MAX_NAME_LENGTH);
            int size = b.readVarInt();
            // Equipment entries are capped at the number of slot values, e.g. at most 6 if there
            // are six slots.
            if (size < 0 || size > EquipmentSpec.Slot.values().length) {
                throw new IllegalArgumentException("Too many equipment slots");
            }
            List<EquipmentSpec> equipment = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                equipment.add(
                        new EquipmentSpec(
                                b.readEnum(EquipmentSpec.Slot.class),
                                b.readUtf(Short.MAX_VALUE)));
            }
            // The rebuilt egg request has no kind and no loose effects, and its name is taken from
            // the decoded template.
            return new Request(
                    id,
                    new SpawnEggTemplate(entity, attributes, effects, name, equipment),
                    null, List.of());
        }
        KineticItemCreator.PotionKind kind = b.readEnum(KineticItemCreator.PotionKind.class);
        List<EffectSpec> effects = readEffects(b);
        // For potions the name is the last field, read after the effects.
        return new Request(id, null, kind, effects, b.readUtf(ItemCreatorValidation.MAX_NAME_LENGTH));
    }

    /**
     * A decoded count may be negative, so both ends are checked; anything above MAX_ENTRIES is
     * rejected.
     */
    private static int count(NetworkBuffer b) {
        int count = b.readVarInt();
        if (count < 0 || count > ItemCreatorValidation.MAX_ENTRIES) {
            throw new IllegalArgumentException("Too many template entries");
        }
        return count;
    }

    private static List<EffectSpec> readEffects(NetworkBuffer b) {
        int count = count(b);
        List<EffectSpec> entries = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            entries.add(new EffectSpec(
                    b.readUtf(ItemCreatorValidation.MAX_ID_LENGTH), b.readVarInt(), b.readInt(),
                    b.readBoolean(), b.readBoolean()));
        }
        // Effects are validated as soon as they are read, before any request or template is built
        // from them.
        ItemCreatorValidation.validateEffects(entries);
        return entries;
    }

    /**
     * Field order per effect is id, amplifier as a varint, duration as a fixed four-byte int,
     * particles flag, icon flag; readEffects reads the same order.
     */
    private static void writeEffects(NetworkBuffer b, List<EffectSpec> entries) {
        b.writeVarInt(entries.size());
        for (EffectSpec spec : entries) {
            b.writeUtf(spec.id(), ItemCreatorValidation.MAX_ID_LENGTH);
            b.writeVarInt(spec.amplifier());
            b.writeInt(spec.durationTicks());
            b.writeBoolean(spec.particles());
            b.writeBoolean(spec.icon());
        }
    }

}
