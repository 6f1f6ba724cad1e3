// Stand-in for Minecraft's submit node storage: counts what was submitted for the next feature pass.
package net.minecraft.client.renderer.feature;

public class SubmitNodeStorage {
    public int submitted;
}
