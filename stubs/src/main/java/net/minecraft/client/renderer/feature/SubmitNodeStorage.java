// Stand-in for Minecraft's submit node storage: where submissions for the next feature pass go; it keeps none.
package net.minecraft.client.renderer.feature;

public class SubmitNodeStorage {
}
