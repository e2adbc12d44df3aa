#!/usr/bin/env bash
# Regenerates src/main/resources/sql/schema-*.sql from the entities of the build (after: mvn compile).
# Entities that no DAO names are placed here by hand; views (NAME=-) are written in extra-<kind>.sql.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q dependency:build-classpath -Dmdep.outputFile=target/classpath.txt >/dev/null
java -cp "target/classes:$(cat target/classpath.txt)" bin/SchemaGen.java target/classes src/main/resources/sql \
  News=app NewsContent=app NewsType=app NewsTag=app Portal=sys PrjKpiMeasure=app PrjKpiScope=app WfDefProcParameter=app VDeptPostEmp=- VNodeInstance=- VActiveNodeInst=- VTaskNodeInst=- VNodeInstanceTimeout=- VWfTaskPfm=- VCurrentTaskPfm=- VProcBusi=- VHistTodo=- ExternalTodo=- VTodoProcBusiEntity=- \
  2>&1 | grep -v "^skip\|INFO\|WARN\|^create table\|^alter table\|^drop table"
