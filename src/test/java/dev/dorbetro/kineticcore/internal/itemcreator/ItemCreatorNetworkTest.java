/*
 * Tests item creator requests end to end in a booted game. KineticItemCreator.requestEgg and
 * requestPotion return a request id, and the server answers during later ticks through the
 * callback, here results::add. Each Result is then checked for its id, its success flag and its
 * message key. reset runs after every test to empty the inventory and make the player an operator
 * again, undoing what the tests change.
 */
package dev.dorbetro.kineticcore.internal.itemcreator;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import dev.dorbetro.kineticcore.api.itemcreator.EffectSpec;
import dev.dorbetro.kineticcore.api.itemcreator.EquipmentSpec;
import dev.dorbetro.kineticcore.api.itemcreator.ItemCreatorStackData;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator.PotionKind;
import dev.dorbetro.kineticcore.api.itemcreator.KineticItemCreator.Result;
import dev.dorbetro.kineticcore.api.itemcreator.SpawnEggTemplate;
import dev.dorbetro.kineticcore.api.network.NetworkBuffers;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class ItemCreatorNetworkTest {
    static final List<EffectSpec> EFFECTS = List.of(ItemCreatorServiceTest.SPEED);
    final List<Result> results = new ArrayList<>();

    @TempDir
    Path config;

    @AfterEach
    void reset() {
        // boot is called again here to get the game whose player is reset.
        Launcher game = Launcher.boot(config);
        Inventory inventory = game.player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) inventory.setItem(i, ItemStack.EMPTY);
        game.server.getPlayerList().op(game.player.getUUID());
    }

    /** Sends, then runs game ticks; each result must arrive once, and only after a tick. */
    List<Result> request(Launcher game, Runnable send) {
        // The assertion right after send checks that no answer arrives synchronously; results must
        // stay empty until ticks run.
        send.run();
        assertEquals(List.of(), results);
        game.tick(3);
        return results;
    }

    @Test
    void operatorGetsEggAndPotionInInventoryOrDropped() {
        Launcher game = Launcher.boot(config);
        SpawnEggTemplate template = ItemCreatorServiceTest.egg("minecraft:zombie", "minecraft:max_health", EFFECTS.get(0), "Bob");
        // A one-element array lets the lambda store the id that the request returns.
        int[] id = new int[1];
        request(game, () -> id[0] = KineticItemCreator.requestEgg(template, results::add));
        assertEquals(List.of(new Result(id[0], true, "gui.kineticcore.item_creator.generated")), results);
        // Slot 0 gets the egg because reset left every slot empty.
        ItemStack egg = game.player.getInventory().getItem(0);
        assertEquals(Items.ZOMBIE_SPAWN_EGG, egg.getItem());
        assertEquals(template, ItemCreatorStackData.readTemplate(egg).orElseThrow());

        // With every slot taken the potion is dropped into the level, and still counts as delivered.
        Inventory inventory = game.player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) inventory.setItem(i, new ItemStack(Items.DIAMOND_SWORD));
        results.clear();
        request(game, () -> id[0] = KineticItemCreator.requestPotion(PotionKind.SPLASH, EFFECTS, "Brew", results::add));
        assertEquals(List.of(new Result(id[0], true, "gui.kineticcore.item_creator.generated")), results);
        List<Entity> drops = new ArrayList<>();
        // Scans the level for item entities holding a splash potion, so exactly one dropped potion
        // is expected.
        game.level.getAllEntities().forEach(e -> { if (e instanceof ItemEntity item && item.getItem().is(Items.SPLASH_POTION)) drops.add(e); });
        assertEquals(1, drops.size());
        // The drop is discarded so that a later scan cannot count it again.
        drops.get(0).discard();
    }

    @Test
    void refusalsAndLogoutEachGiveOneResult() {
        Launcher game = Launcher.boot(config);
        // Without operator status the request is answered with a refusal rather than an item.
        game.server.getPlayerList().deop(game.player.getUUID());
        int[] id = new int[1];
        request(game, () -> id[0] = KineticItemCreator.requestPotion(PotionKind.NORMAL, EFFECTS, results::add));
        assertEquals(List.of(new Result(id[0], false, "gui.kineticcore.item_creator.permission")), results);

        game.server.getPlayerList().op(game.player.getUUID());
        results.clear();
        // An unknown entity id is refused as invalid after reaching the server.
        request(game, () -> id[0] = KineticItemCreator.requestEgg(new SpawnEggTemplate("minecraft:unknown", List.of(), List.of()), results::add));
        assertEquals(List.of(new Result(id[0], false, "gui.kineticcore.item_creator.invalid")), results);

        // The client start hooks the logout reset up through KineticItemCreatorEditors.register.
        results.clear();
        // No tick runs between sending and logout, so this request is still unanswered when the
        // connection drops.
        id[0] = KineticItemCreator.requestPotion(PotionKind.NORMAL, EFFECTS, results::add);
        // Logout answers the pending request at once with the disconnected key.
        game.logout();
        try {
            assertEquals(List.of(new Result(id[0], false, "gui.kineticcore.item_creator.disconnected")), results);
            // Without a connection a request fails at once and leaves nothing to answer later.
            assertThrows(RuntimeException.class, () -> KineticItemCreator.requestPotion(PotionKind.NORMAL, EFFECTS, results::add));
            // A second disconnected call must add nothing: the request that threw left nothing
            // pending, and the earlier one was already answered.
            ItemCreatorNetwork.disconnected();
            assertEquals(1, results.size());
        } finally {
            // join is in finally so the player is back for later tests even if an assertion fails.
            game.join();
        }
        // Ticks after rejoining bring no late answer for the request dropped at logout.
        game.tick(3);
        assertEquals(1, results.size());
    }

    /**
     * Pads a head item's NBT string with chars x's, so the encoded request size can be tuned one
     * character at a time.
     */
    static SpawnEggTemplate padded(int chars) {
        return new SpawnEggTemplate("minecraft:zombie", List.of(), List.of(), "",
                List.of(new EquipmentSpec(EquipmentSpec.Slot.HEAD, "minecraft:stone{a:\"" + "x".repeat(chars) + "\"}")));
    }

    @Test
    void requestsPastTheSizeCapAreRefusedBeforeSending() {
        Launcher.boot(config);
        // Sizes this large all carry a 3-byte length, so the encoded size grows one byte a char.
        int size = NetworkBuffers.encode(b -> ItemCreatorProtocol.writeRequest(b, new ItemCreatorProtocol.Request(1, padded(20_000), null, List.of()))).length;
        // Adds the room left to the measured size. If MAX_REQUEST_BYTES were 20,100 and size
        // 20,050, chars would be 20,050 and the request would encode to exactly the cap.
        int chars = 20_000 + ItemCreatorProtocol.MAX_REQUEST_BYTES - size;
        // A request that is exactly at the cap passes validation.
        ItemCreatorProtocol.validateRequestSize(new ItemCreatorProtocol.Request(1, padded(chars), null, List.of()));
        // One more character goes over the cap, and requestEgg throws before anything is sent.
        assertThrows(IllegalArgumentException.class, () -> KineticItemCreator.requestEgg(padded(chars + 1), results::add));
        // Flushing with disconnected leaves results empty, showing the refused request was never
        // queued.
        ItemCreatorNetwork.disconnected();
        assertEquals(List.of(), results);
    }
}
