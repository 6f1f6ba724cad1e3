/*
 * Hooks the game's folder-backed and zip-backed pack classes at the two points where server data
 * leaves them, and routes that data through DatapackFilters using the pack's own id. packId comes
 * from the PackResources interface that the mixin declares, and these pack classes already
 * implement it.
 */
package dev.dorbetro.kineticcore.feature.datapack.mixin;

import dev.dorbetro.kineticcore.feature.datapack.DatapackFilters;

import java.io.InputStream;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.FilePackResources;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.IoSupplier;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Filters server data as folder and zip packs hand it out, by single lookup and by listing, so the resource
 * manager never sees hidden worldgen files and reads loot tables filtered. Client resources pass untouched.
 */
@Mixin({PathPackResources.class, FilePackResources.class})
public abstract class ServerDataPackFilterMixin implements PackResources {
    // Runs at every return of getResource and replaces the result with the filtered one. The
    // result may be null when the pack lacks the file.
    @Inject(method = "getResource(Lnet/minecraft/server/packs/PackType;Lnet/minecraft/resources/Identifier;)Lnet/minecraft/server/packs/resources/IoSupplier;",
            at = @At("RETURN"), cancellable = true)
    private void kineticcore$filterResource(PackType type, Identifier location, CallbackInfoReturnable<IoSupplier<InputStream>> cir) {
        if (type == PackType.SERVER_DATA) {
            cir.setReturnValue(DatapackFilters.resource(packId(), location, cir.getReturnValue()));
        }
    }

    // Swaps the output argument before the method body runs, so every file the pack lists reaches
    // the game through the filtering callback. The PackType argument after it is captured to tell
    // server data apart.
    @ModifyVariable(method = "listResources", at = @At("HEAD"), argsOnly = true)
    private PackResources.ResourceOutput kineticcore$filterListing(PackResources.ResourceOutput output, PackType type) {
        return type == PackType.SERVER_DATA ? DatapackFilters.listing(packId(), output) : output;
    }
}
