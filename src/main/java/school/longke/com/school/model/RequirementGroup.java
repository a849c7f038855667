/*
 * Pairs an id with a name; both are fixed at construction because there are no setters.
 */
package school.longke.com.school.model;

/**
 * 需求分类。
 */
public class RequirementGroup {
    private String id;
    private String name;

    public RequirementGroup(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
