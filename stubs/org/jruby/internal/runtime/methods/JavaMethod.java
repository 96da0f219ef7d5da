// Stand-in for the Ruby runtime's API (the host): only the members this project calls.
package org.jruby.internal.runtime.methods;

import org.jruby.RubyModule;
import org.jruby.runtime.Arity;
import org.jruby.runtime.Block;
import org.jruby.runtime.ThreadContext;
import org.jruby.runtime.Visibility;
import org.jruby.runtime.builtin.IRubyObject;

/**
 * A method bound to Java code. Each arity class checks the argument count of a call and hands
 * it to the call form that its invoker writes.
 */
public abstract class JavaMethod extends DynamicMethod {
    protected String parameterDesc;

    protected JavaMethod(RubyModule implementationClass, Visibility visibility, String name) {
        super(implementationClass, visibility, name);
    }

    public void setParameterDesc(String parameterDesc) {
        this.parameterDesc = parameterDesc;
    }

    static void check(ThreadContext context, IRubyObject[] args, int min, int max) {
        Arity.checkArgumentCount(context.runtime, args, min, max);
    }

    public abstract static class JavaMethodZero extends JavaMethod {
        protected JavaMethodZero(RubyModule implementationClass, Visibility visibility, String name) {
            super(implementationClass, visibility, name);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name);

        @Override
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject[] args, Block block) {
            check(context, args, 0, 0);
            return call(context, self, clazz, name);
        }
    }

    public abstract static class JavaMethodOne extends JavaMethod {
        protected JavaMethodOne(RubyModule implementationClass, Visibility visibility, String name) {
            super(implementationClass, visibility, name);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject arg0);

        @Override
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject[] args, Block block) {
            check(context, args, 1, 1);
            return call(context, self, clazz, name, args[0]);
        }
    }

    public abstract static class JavaMethodTwo extends JavaMethod {
        protected JavaMethodTwo(RubyModule implementationClass, Visibility visibility, String name) {
            super(implementationClass, visibility, name);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject arg0, IRubyObject arg1);

        @Override
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject[] args, Block block) {
            check(context, args, 2, 2);
            return call(context, self, clazz, name, args[0], args[1]);
        }
    }

    public abstract static class JavaMethodThree extends JavaMethod {
        protected JavaMethodThree(RubyModule implementationClass, Visibility visibility, String name) {
            super(implementationClass, visibility, name);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject arg0, IRubyObject arg1, IRubyObject arg2);

        @Override
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject[] args, Block block) {
            check(context, args, 3, 3);
            return call(context, self, clazz, name, args[0], args[1], args[2]);
        }
    }

    /** Any count: the invoker or the Java method checks it. */
    public abstract static class JavaMethodN extends JavaMethod {
        protected JavaMethodN(RubyModule implementationClass, Visibility visibility, String name) {
            super(implementationClass, visibility, name);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject[] args);

        @Override
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject[] args, Block block) {
            return call(context, self, clazz, name, args);
        }
    }

    public abstract static class JavaMethodZeroBlock extends JavaMethod {
        protected JavaMethodZeroBlock(RubyModule implementationClass, Visibility visibility, String name) {
            super(implementationClass, visibility, name);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                Block block);

        @Override
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject[] args, Block block) {
            check(context, args, 0, 0);
            return call(context, self, clazz, name, block);
        }
    }

    public abstract static class JavaMethodOneBlock extends JavaMethod {
        protected JavaMethodOneBlock(RubyModule implementationClass, Visibility visibility, String name) {
            super(implementationClass, visibility, name);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject arg0, Block block);

        @Override
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject[] args, Block block) {
            check(context, args, 1, 1);
            return call(context, self, clazz, name, args[0], block);
        }
    }

    /** Any count with a block: the invoker overrides the full call form itself. */
    public abstract static class JavaMethodNBlock extends JavaMethod {
        protected JavaMethodNBlock(RubyModule implementationClass, Visibility visibility, String name) {
            super(implementationClass, visibility, name);
        }
    }

    public abstract static class JavaMethodZeroOrOne extends JavaMethod {
        protected JavaMethodZeroOrOne(RubyModule implementationClass, Visibility visibility, String name) {
            super(implementationClass, visibility, name);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name);

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject arg0);

        @Override
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject[] args, Block block) {
            check(context, args, 0, 1);
            return args.length == 0 ? call(context, self, clazz, name) : call(context, self, clazz, name, args[0]);
        }
    }

    public abstract static class JavaMethodOneOrTwoOrThree extends JavaMethod {
        protected JavaMethodOneOrTwoOrThree(RubyModule implementationClass, Visibility visibility, String name) {
            super(implementationClass, visibility, name);
        }

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject arg0);

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject arg0, IRubyObject arg1);

        public abstract IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject arg0, IRubyObject arg1, IRubyObject arg2);

        @Override
        public IRubyObject call(ThreadContext context, IRubyObject self, RubyModule clazz, String name,
                IRubyObject[] args, Block block) {
            check(context, args, 1, 3);
            switch (args.length) {
                case 1: return call(context, self, clazz, name, args[0]);
                case 2: return call(context, self, clazz, name, args[0], args[1]);
                default: return call(context, self, clazz, name, args[0], args[1], args[2]);
            }
        }
    }
}
