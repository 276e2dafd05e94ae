package graphics.continuum.common.mixin;

import java.util.Collection;

import org.objectweb.asm.tree.AbstractInsnNode;
import org.objectweb.asm.tree.InsnList;
import org.spongepowered.asm.mixin.injection.IInjectionPointContext;
import org.spongepowered.asm.mixin.injection.InjectionPoint;
import org.spongepowered.asm.mixin.injection.points.BeforeInvoke;
import org.spongepowered.asm.mixin.injection.struct.InjectionPointData;

/**
 * Registers this point under the code INVOKE_IN_CONSTRUCTOR so injections can refer to it by that
 * name.
 */
@InjectionPoint.AtCode("INVOKE_IN_CONSTRUCTOR")
public class ConstructorInjectionPoint extends BeforeInvoke {
    public ConstructorInjectionPoint(InjectionPointData data) {
        super(data);
    }

    @Override
    public boolean find(String desc, InsnList insns, Collection<AbstractInsnNode> nodes) {
        return super.find(desc, insns, nodes);
    }

    /**
     * Always returns true, so each matching invoke adds the node after it. If the invoke is the
     * last instruction, nextNode decides what gets added.
     */
    @Override
    protected boolean addInsn(InsnList insns, Collection<AbstractInsnNode> nodes, AbstractInsnNode insn) {
        // Selects the instruction AFTER the target method
        // Used for cases such as when a method must be
        // called on an object after a function in the
        // constructor has been executed
        insn = InjectionPoint.nextNode(insns, insn);
        nodes.add(insn);
        return true;
    }

    /**
     * Both target and cancellation restrictions allow constructors only after the delegate super
     * or this call, so injected code runs on an initialised object.
     */
    @Override
    public InjectionPoint.RestrictTargetLevel getTargetRestriction(IInjectionPointContext context) {
        return InjectionPoint.RestrictTargetLevel.CONSTRUCTORS_AFTER_DELEGATE;
    }

    @Override
    public InjectionPoint.RestrictTargetLevel getCancellationRestriction(IInjectionPointContext context) {
        return InjectionPoint.RestrictTargetLevel.CONSTRUCTORS_AFTER_DELEGATE;
    }
}
