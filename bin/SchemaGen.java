/*
 * Generates MySQL CREATE TABLE scripts, one file per database kind, from the compiled classes
 * under the first argument and writes them as schema-<kind>.sql into the second. It loads the
 * class files without '$' in their path and keeps those annotated @Entity or named by a .hbm.xml
 * file. Each entity gets the kinds found by walking DAO superclass chains up to a BASES entry, and
 * NAME=kinds arguments replace that result. All entities share one Hibernate Configuration, and
 * one exported create script is filtered into each kind's file with IF NOT EXISTS added.
 */
import java.io.*;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import javax.persistence.*;
import org.hibernate.cfg.Configuration;
import org.hibernate.tool.hbm2ddl.SchemaExport;

/**
 * Writes src/main/resources/sql/schema-<kind>.sql from the compiled entities: each entity goes to the database kind
 * that its DAO's base class names; NAME=kind arguments place entities that no DAO names (NAME=- leaves a view out).
 * Run through bin/schema.sh after mvn compile.
 */
public class SchemaGen {
  /**
   * Keys are exact full names of DAO base classes compared against a superclass name; a new base
   * class must be listed here before its DAOs place any entity.
   */
  static Map<String,String> BASES = new LinkedHashMap<>();
  static {
    BASES.put("com.caltetor.prj.core.orm.hibernate.dao.SysDaoSupport","sys");
    BASES.put("com.caltetor.prj.core.orm.hibernate.dao.MainDaoSupport","app");
    BASES.put("com.caltetor.prj.core.orm.hibernate.dao.LogDaoSupport","log");
    BASES.put("com.caltetor.prj.core.orm.hibernate.dao.DwDaoSupport","dw");
    BASES.put("com.caltetor.prj.core.orm.hibernate.dao.SuppSysDaoSupport","supp_sys");
    BASES.put("com.caltetor.prj.core.orm.hibernate.dao.SuppAppDaoSupport","supp_app");
    BASES.put("com.caltetor.prj.core.orm.hibernate.HibernateYearDaoSupport","year");
    BASES.put("com.caltetor.prj.eip.help.dao.common.FeedbackDaoSupport","feedback");
  }
  public static void main(String[] a) throws Exception {
    Path root = Paths.get(a[0]); String outDir = a[1];
    Map<String,String> overrides = new HashMap<>();
    for (int i = 2; i < a.length; i++) { String[] kv = a[i].split("="); overrides.put(kv[0], kv[1]); }
    List<Class<?>> all = new ArrayList<>();
    try (Stream<Path> s = Files.walk(root)) {
      for (Path p : s.filter(x -> x.toString().endsWith(".class") && !x.toString().contains("$")).collect(Collectors.toList())) {
        String cn = root.relativize(p).toString().replace('/', '.').replaceAll("\\.class$", "");
        // Loaded without initialising, so static blocks don't run; a class that fails to load is
        // printed as skip and drops out of both the entity and the DAO scan.
        try { all.add(Class.forName(cn, false, SchemaGen.class.getClassLoader())); } catch (Throwable t) { System.err.println("skip " + cn + " " + t); }
      }
    }
    // Entities mapped by hbm.xml files beside the classes
    List<Path> hbms;
    try (Stream<Path> s = Files.walk(root)) { hbms = s.filter(x -> x.toString().endsWith(".hbm.xml")).collect(Collectors.toList()); }
    Set<String> hbmClasses = new HashSet<>();
    for (Path h : hbms) {
      String pkg = root.relativize(h.getParent()).toString().replace('/', '.');
      hbmClasses.add(pkg + "." + h.getFileName().toString().replace(".hbm.xml", ""));
    }
    List<Class<?>> entities = all.stream().filter(c -> c.isAnnotationPresent(Entity.class) || hbmClasses.contains(c.getName())).collect(Collectors.toList());
    Map<Class<?>, Set<String>> kinds = new LinkedHashMap<>();
    for (Class<?> c : all) {
      // Each class climbs its superclass chain until some level's direct superclass is in BASES;
      // entityArg keeps the first type argument of the nearest parameterized level, e.g. FooDao
      // extends MainDaoSupport<Foo> gives kind app and entity Foo.
      String kind = null; Type t = c.getGenericSuperclass(); Class<?> k = c; Type entityArg = null;
      while (k != null && k != Object.class) {
        Type gs = k.getGenericSuperclass();
        Class<?> sup = k.getSuperclass();
        if (sup == null) break;
        if (gs instanceof ParameterizedType && entityArg == null) {
          Type arg = ((ParameterizedType) gs).getActualTypeArguments()[0];
          if (arg instanceof Class) entityArg = arg;
        }
        if (BASES.containsKey(sup.getName())) { kind = BASES.get(sup.getName()); break; }
        k = sup;
      }
      if (kind != null && entityArg instanceof Class && !entities.contains(entityArg) && entityArg != Object.class)
        System.out.println("UNMAPPED " + kind + " " + ((Class<?>) entityArg).getName() + " (dao " + c.getSimpleName() + ")");
      if (kind != null && entityArg instanceof Class && entities.contains(entityArg))
        kinds.computeIfAbsent((Class<?>) entityArg, x -> new TreeSet<>()).add(kind);
    }
    Map<String,List<Class<?>>> byKind = new TreeMap<>();
    for (Class<?> e : entities) {
      Set<String> ks = kinds.get(e);
      // An override, e.g. Foo=app,log, replaces the kinds DAOs found instead of adding to them,
      // and a "-" anywhere in it keeps the entity out of every file.
      if (overrides.containsKey(e.getSimpleName())) ks = new TreeSet<>(Arrays.asList(overrides.get(e.getSimpleName()).split(",")));
      if (ks == null) { System.out.println("UNASSIGNED " + e.getName()); continue; }
      if (ks.contains("-")) continue;
      for (String kk : ks) byKind.computeIfAbsent(kk, x -> new ArrayList<>()).add(e);
    }
    // Every entity goes into this one Configuration, not only one kind's, so associations that
    // cross kinds resolve when mappings are built.
    Configuration cfg = new Configuration();
    cfg.setProperty("hibernate.dialect", "org.hibernate.dialect.MySQL5InnoDBDialect");
    // Classes named by an hbm.xml file are mapped only through that file, so none is mapped twice.
    for (Class<?> e : entities) if (!hbmClasses.contains(e.getName())) cfg.addAnnotatedClass(e);
    for (Path h : hbms) cfg.addFile(h.toFile());
    cfg.buildMappings();
    // Columns of primitive properties: NOT NULL with a default, so rows written elsewhere load
    for (Iterator<org.hibernate.mapping.PersistentClass> it = cfg.getClassMappings(); it.hasNext();) {
      org.hibernate.mapping.PersistentClass pc = it.next();
      for (Iterator<?> pi = pc.getPropertyIterator(); pi.hasNext();) {
        org.hibernate.mapping.Property p = (org.hibernate.mapping.Property) pi.next();
        if (!(p.getValue() instanceof org.hibernate.mapping.SimpleValue)) continue;
        Class<?> rc;
        try { rc = p.getGetter(pc.getMappedClass()).getReturnType(); } catch (Throwable t) { continue; }
        // Only primitive Java types are changed; a wrapper such as Integer can hold null and keeps
        // its nullable column.
        if (!rc.isPrimitive()) continue;
        String tn = ((org.hibernate.mapping.SimpleValue) p.getValue()).getTypeName();
        String def = "0";
        // The default is the stored form of zero or false: 'F' for true_false, 'N' for yes_no, 0
        // otherwise.
        if ("true_false".equals(tn)) def = "'F'"; else if ("yes_no".equals(tn)) def = "'N'";
        for (Iterator<?> ci = p.getColumnIterator(); ci.hasNext();) {
          Object o = ci.next();
          if (o instanceof org.hibernate.mapping.Column) { ((org.hibernate.mapping.Column) o).setNullable(false); ((org.hibernate.mapping.Column) o).setDefaultValue(def); }
        }
      }
    }
    File tmp = File.createTempFile("ddl", ".sql");
    SchemaExport se = new SchemaExport(cfg); se.setOutputFile(tmp.getPath()); se.setDelimiter(";"); se.setFormat(false);
    // script=true, export=false, justDrop=false, justCreate=true: create statements go to the file
    // and standard output without touching a database.
    se.execute(true, false, false, true);
    List<String> stmts = Files.readAllLines(tmp.toPath());
    for (Map.Entry<String,List<Class<?>>> en : byKind.entrySet()) {
      Set<String> tables = new HashSet<>();
      for (Class<?> e : en.getValue()) {
        org.hibernate.mapping.PersistentClass pc = cfg.getClassMapping(e.getName());
        tables.add(pc.getTable().getName().toLowerCase());
        for (Iterator<?> ji = pc.getJoinIterator(); ji.hasNext();) tables.add(((org.hibernate.mapping.Join) ji.next()).getTable().getName().toLowerCase());
      }
      for (Iterator<?> ci = cfg.getCollectionMappings(); ci.hasNext();) {
        org.hibernate.mapping.Collection col = (org.hibernate.mapping.Collection) ci.next();
        // Join and element tables of collections owned by this kind's entities; one-to-many
        // collections are skipped since their rows sit in the child entity's table.
        if (!col.isOneToMany() && en.getValue().stream().anyMatch(e -> e.getName().equals(col.getOwnerEntityName())))
          tables.add(col.getCollectionTable().getName().toLowerCase());
      }
      StringBuilder sb = new StringBuilder("-- Tables of the " + en.getKey() + " databases, from the entities' annotations\n");
      for (String st : stmts) {
        // Only CREATE TABLE statements are kept; other exported statements, such as alter table
        // lines, reach no file.
        String l = st.trim(); if (!l.toLowerCase().startsWith("create table ")) continue;
        // Skips the 13 characters of "create table " and cuts at the first blank or bracket, e.g.
        // "create table BE_PETITION_MAIN (" gives be_petition_main.
        String name = l.substring(13).split("[ (]")[0].replace("`", "").toLowerCase();
        // IF NOT EXISTS lets a file run against a database that already has some of its tables;
        // those tables are left unchanged.
        if (tables.contains(name)) sb.append(l.replaceFirst("(?i)^create table ", "CREATE TABLE IF NOT EXISTS ")).append("\n");
      }
      Files.write(Paths.get(outDir, "schema-" + en.getKey() + ".sql"), sb.toString().getBytes("UTF-8"));
      System.out.println(en.getKey() + ": " + en.getValue().stream().map(Class::getSimpleName).collect(Collectors.joining(" ")));
    }
  }
}
