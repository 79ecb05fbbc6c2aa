/*
 * Pairs a component with the factory that creates it from a container.
 */
package components;

public final class ComponentDefinition {
    public final ComponentFactory factory;

    public ComponentDefinition(ComponentFactory factory) {
        this.factory = factory;
    }
}
