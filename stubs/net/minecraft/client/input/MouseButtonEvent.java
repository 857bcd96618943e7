// Stand-in de Minecraft : un evenement de bouton de souris.
package net.minecraft.client.input;

public record MouseButtonEvent(double x, double y, int button) {
}
