package ${packageName};

public class ${className} {
}
