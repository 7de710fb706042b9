package com.zendeno.frontend.stacktrace;

/**
 *  A stack frame of a stack trace list, parsed into class, method and
 *  parameter descriptor.
 */
class MethodLocation
{
  final StackTraceList stackList;

  private final String className;
  private final String methodName;
  private final String descriptor;


  /**
   * Values are stored as given; none is checked for null.
   */
  MethodLocation( StackTraceList stackList,
                  String className,
                  String methodName,
                  String descriptor )
  {
    this.stackList = stackList;
    this.className = className;
    this.methodName = methodName;
    this.descriptor = descriptor;
  }


  public String getClassName()
  {
    return className;
  }


  public String getMethodName()
  {
    return methodName;
  }


  /**
   * The parameter types only, for example "(I[Ljava/lang/String;)".
   */
  public String getDescriptor()
  {
    return descriptor;
  }
}
