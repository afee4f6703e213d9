// Stand-in for the host platform's asynchronous calls: each @Asynchronous void method runs in a new thread.
package com.kabira.platform.annotation;

import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;

@Aspect
public class AsynchronousAspect
{
    @Around("execution(@com.kabira.platform.annotation.Asynchronous void *(..))")
    public void runInNewThread(ProceedingJoinPoint method)
    {
        new Thread(() ->
        {
            try
            {
                method.proceed();
            }
            catch (Throwable e)
            {
                throw new RuntimeException(e);
            }
        }).start();
    }
}
