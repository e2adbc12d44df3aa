-- Tables and views of the app databases that no entity annotation creates

-- Todos, split over ten table sets eip_todo_00 .. eip_todo_09 (the set number leads the todo id)
CREATE TABLE IF NOT EXISTS eip_todo_00 (todo_id char(34) not null, msg_type varchar(32), has_received char(1) default 'F' not null,
  is_postponed char(1) default 'F' not null, waiting_for_extra_exam char(1) default 'F' not null,
  msg_title varchar(256), web_page_url varchar(256), mobile_page_url varchar(256), webapp_name varchar(32),
  task_instance_id char(32), proc_id char(34), created_date datetime, person_id char(32), person_name varchar(64),
  assigner_id char(32), assigner_name varchar(64), consigner_id char(32), consigner_name varchar(64),
  module_id varchar(12), proc_def_name varchar(64), node_name varchar(64), primary key (todo_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS eip_todo_01 (todo_id char(34) not null, msg_type varchar(32), has_received char(1) default 'F' not null,
  is_postponed char(1) default 'F' not null, waiting_for_extra_exam char(1) default 'F' not null,
  msg_title varchar(256), web_page_url varchar(256), mobile_page_url varchar(256), webapp_name varchar(32),
  task_instance_id char(32), proc_id char(34), created_date datetime, person_id char(32), person_name varchar(64),
  assigner_id char(32), assigner_name varchar(64), consigner_id char(32), consigner_name varchar(64),
  module_id varchar(12), proc_def_name varchar(64), node_name varchar(64), primary key (todo_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS eip_todo_02 (todo_id char(34) not null, msg_type varchar(32), has_received char(1) default 'F' not null,
  is_postponed char(1) default 'F' not null, waiting_for_extra_exam char(1) default 'F' not null,
  msg_title varchar(256), web_page_url varchar(256), mobile_page_url varchar(256), webapp_name varchar(32),
  task_instance_id char(32), proc_id char(34), created_date datetime, person_id char(32), person_name varchar(64),
  assigner_id char(32), assigner_name varchar(64), consigner_id char(32), consigner_name varchar(64),
  module_id varchar(12), proc_def_name varchar(64), node_name varchar(64), primary key (todo_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS eip_todo_03 (todo_id char(34) not null, msg_type varchar(32), has_received char(1) default 'F' not null,
  is_postponed char(1) default 'F' not null, waiting_for_extra_exam char(1) default 'F' not null,
  msg_title varchar(256), web_page_url varchar(256), mobile_page_url varchar(256), webapp_name varchar(32),
  task_instance_id char(32), proc_id char(34), created_date datetime, person_id char(32), person_name varchar(64),
  assigner_id char(32), assigner_name varchar(64), consigner_id char(32), consigner_name varchar(64),
  module_id varchar(12), proc_def_name varchar(64), node_name varchar(64), primary key (todo_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS eip_todo_04 (todo_id char(34) not null, msg_type varchar(32), has_received char(1) default 'F' not null,
  is_postponed char(1) default 'F' not null, waiting_for_extra_exam char(1) default 'F' not null,
  msg_title varchar(256), web_page_url varchar(256), mobile_page_url varchar(256), webapp_name varchar(32),
  task_instance_id char(32), proc_id char(34), created_date datetime, person_id char(32), person_name varchar(64),
  assigner_id char(32), assigner_name varchar(64), consigner_id char(32), consigner_name varchar(64),
  module_id varchar(12), proc_def_name varchar(64), node_name varchar(64), primary key (todo_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS eip_todo_05 (todo_id char(34) not null, msg_type varchar(32), has_received char(1) default 'F' not null,
  is_postponed char(1) default 'F' not null, waiting_for_extra_exam char(1) default 'F' not null,
  msg_title varchar(256), web_page_url varchar(256), mobile_page_url varchar(256), webapp_name varchar(32),
  task_instance_id char(32), proc_id char(34), created_date datetime, person_id char(32), person_name varchar(64),
  assigner_id char(32), assigner_name varchar(64), consigner_id char(32), consigner_name varchar(64),
  module_id varchar(12), proc_def_name varchar(64), node_name varchar(64), primary key (todo_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS eip_todo_06 (todo_id char(34) not null, msg_type varchar(32), has_received char(1) default 'F' not null,
  is_postponed char(1) default 'F' not null, waiting_for_extra_exam char(1) default 'F' not null,
  msg_title varchar(256), web_page_url varchar(256), mobile_page_url varchar(256), webapp_name varchar(32),
  task_instance_id char(32), proc_id char(34), created_date datetime, person_id char(32), person_name varchar(64),
  assigner_id char(32), assigner_name varchar(64), consigner_id char(32), consigner_name varchar(64),
  module_id varchar(12), proc_def_name varchar(64), node_name varchar(64), primary key (todo_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS eip_todo_07 (todo_id char(34) not null, msg_type varchar(32), has_received char(1) default 'F' not null,
  is_postponed char(1) default 'F' not null, waiting_for_extra_exam char(1) default 'F' not null,
  msg_title varchar(256), web_page_url varchar(256), mobile_page_url varchar(256), webapp_name varchar(32),
  task_instance_id char(32), proc_id char(34), created_date datetime, person_id char(32), person_name varchar(64),
  assigner_id char(32), assigner_name varchar(64), consigner_id char(32), consigner_name varchar(64),
  module_id varchar(12), proc_def_name varchar(64), node_name varchar(64), primary key (todo_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS eip_todo_08 (todo_id char(34) not null, msg_type varchar(32), has_received char(1) default 'F' not null,
  is_postponed char(1) default 'F' not null, waiting_for_extra_exam char(1) default 'F' not null,
  msg_title varchar(256), web_page_url varchar(256), mobile_page_url varchar(256), webapp_name varchar(32),
  task_instance_id char(32), proc_id char(34), created_date datetime, person_id char(32), person_name varchar(64),
  assigner_id char(32), assigner_name varchar(64), consigner_id char(32), consigner_name varchar(64),
  module_id varchar(12), proc_def_name varchar(64), node_name varchar(64), primary key (todo_id)) ENGINE=InnoDB;
CREATE TABLE IF NOT EXISTS eip_todo_09 (todo_id char(34) not null, msg_type varchar(32), has_received char(1) default 'F' not null,
  is_postponed char(1) default 'F' not null, waiting_for_extra_exam char(1) default 'F' not null,
  msg_title varchar(256), web_page_url varchar(256), mobile_page_url varchar(256), webapp_name varchar(32),
  task_instance_id char(32), proc_id char(34), created_date datetime, person_id char(32), person_name varchar(64),
  assigner_id char(32), assigner_name varchar(64), consigner_id char(32), consigner_name varchar(64),
  module_id varchar(12), proc_def_name varchar(64), node_name varchar(64), primary key (todo_id)) ENGINE=InnoDB;

-- Todos with the business entity of their process
CREATE OR REPLACE VIEW eip_v_todo_00 AS SELECT t.*, CAST(NULL AS CHAR(32)) AS operator_id, CAST(NULL AS CHAR(64)) AS operator_name, CAST(NULL AS CHAR(32)) AS created_by_id, CAST(NULL AS CHAR(64)) AS created_by_name, CAST(NULL AS CHAR(64)) AS module_busi_type, CAST(NULL AS CHAR(64)) AS module_busi_type_name, CAST(NULL AS CHAR(32)) AS company_no, CAST(NULL AS CHAR(64)) AS company_name, CAST(NULL AS CHAR(64)) AS entity_no, CAST(NULL AS DECIMAL(18,2)) AS amount FROM eip_todo_00 t;
CREATE OR REPLACE VIEW eip_v_todo_01 AS SELECT t.*, CAST(NULL AS CHAR(32)) AS operator_id, CAST(NULL AS CHAR(64)) AS operator_name, CAST(NULL AS CHAR(32)) AS created_by_id, CAST(NULL AS CHAR(64)) AS created_by_name, CAST(NULL AS CHAR(64)) AS module_busi_type, CAST(NULL AS CHAR(64)) AS module_busi_type_name, CAST(NULL AS CHAR(32)) AS company_no, CAST(NULL AS CHAR(64)) AS company_name, CAST(NULL AS CHAR(64)) AS entity_no, CAST(NULL AS DECIMAL(18,2)) AS amount FROM eip_todo_01 t;
CREATE OR REPLACE VIEW eip_v_todo_02 AS SELECT t.*, CAST(NULL AS CHAR(32)) AS operator_id, CAST(NULL AS CHAR(64)) AS operator_name, CAST(NULL AS CHAR(32)) AS created_by_id, CAST(NULL AS CHAR(64)) AS created_by_name, CAST(NULL AS CHAR(64)) AS module_busi_type, CAST(NULL AS CHAR(64)) AS module_busi_type_name, CAST(NULL AS CHAR(32)) AS company_no, CAST(NULL AS CHAR(64)) AS company_name, CAST(NULL AS CHAR(64)) AS entity_no, CAST(NULL AS DECIMAL(18,2)) AS amount FROM eip_todo_02 t;
CREATE OR REPLACE VIEW eip_v_todo_03 AS SELECT t.*, CAST(NULL AS CHAR(32)) AS operator_id, CAST(NULL AS CHAR(64)) AS operator_name, CAST(NULL AS CHAR(32)) AS created_by_id, CAST(NULL AS CHAR(64)) AS created_by_name, CAST(NULL AS CHAR(64)) AS module_busi_type, CAST(NULL AS CHAR(64)) AS module_busi_type_name, CAST(NULL AS CHAR(32)) AS company_no, CAST(NULL AS CHAR(64)) AS company_name, CAST(NULL AS CHAR(64)) AS entity_no, CAST(NULL AS DECIMAL(18,2)) AS amount FROM eip_todo_03 t;
CREATE OR REPLACE VIEW eip_v_todo_04 AS SELECT t.*, CAST(NULL AS CHAR(32)) AS operator_id, CAST(NULL AS CHAR(64)) AS operator_name, CAST(NULL AS CHAR(32)) AS created_by_id, CAST(NULL AS CHAR(64)) AS created_by_name, CAST(NULL AS CHAR(64)) AS module_busi_type, CAST(NULL AS CHAR(64)) AS module_busi_type_name, CAST(NULL AS CHAR(32)) AS company_no, CAST(NULL AS CHAR(64)) AS company_name, CAST(NULL AS CHAR(64)) AS entity_no, CAST(NULL AS DECIMAL(18,2)) AS amount FROM eip_todo_04 t;
CREATE OR REPLACE VIEW eip_v_todo_05 AS SELECT t.*, CAST(NULL AS CHAR(32)) AS operator_id, CAST(NULL AS CHAR(64)) AS operator_name, CAST(NULL AS CHAR(32)) AS created_by_id, CAST(NULL AS CHAR(64)) AS created_by_name, CAST(NULL AS CHAR(64)) AS module_busi_type, CAST(NULL AS CHAR(64)) AS module_busi_type_name, CAST(NULL AS CHAR(32)) AS company_no, CAST(NULL AS CHAR(64)) AS company_name, CAST(NULL AS CHAR(64)) AS entity_no, CAST(NULL AS DECIMAL(18,2)) AS amount FROM eip_todo_05 t;
CREATE OR REPLACE VIEW eip_v_todo_06 AS SELECT t.*, CAST(NULL AS CHAR(32)) AS operator_id, CAST(NULL AS CHAR(64)) AS operator_name, CAST(NULL AS CHAR(32)) AS created_by_id, CAST(NULL AS CHAR(64)) AS created_by_name, CAST(NULL AS CHAR(64)) AS module_busi_type, CAST(NULL AS CHAR(64)) AS module_busi_type_name, CAST(NULL AS CHAR(32)) AS company_no, CAST(NULL AS CHAR(64)) AS company_name, CAST(NULL AS CHAR(64)) AS entity_no, CAST(NULL AS DECIMAL(18,2)) AS amount FROM eip_todo_06 t;
CREATE OR REPLACE VIEW eip_v_todo_07 AS SELECT t.*, CAST(NULL AS CHAR(32)) AS operator_id, CAST(NULL AS CHAR(64)) AS operator_name, CAST(NULL AS CHAR(32)) AS created_by_id, CAST(NULL AS CHAR(64)) AS created_by_name, CAST(NULL AS CHAR(64)) AS module_busi_type, CAST(NULL AS CHAR(64)) AS module_busi_type_name, CAST(NULL AS CHAR(32)) AS company_no, CAST(NULL AS CHAR(64)) AS company_name, CAST(NULL AS CHAR(64)) AS entity_no, CAST(NULL AS DECIMAL(18,2)) AS amount FROM eip_todo_07 t;
CREATE OR REPLACE VIEW eip_v_todo_08 AS SELECT t.*, CAST(NULL AS CHAR(32)) AS operator_id, CAST(NULL AS CHAR(64)) AS operator_name, CAST(NULL AS CHAR(32)) AS created_by_id, CAST(NULL AS CHAR(64)) AS created_by_name, CAST(NULL AS CHAR(64)) AS module_busi_type, CAST(NULL AS CHAR(64)) AS module_busi_type_name, CAST(NULL AS CHAR(32)) AS company_no, CAST(NULL AS CHAR(64)) AS company_name, CAST(NULL AS CHAR(64)) AS entity_no, CAST(NULL AS DECIMAL(18,2)) AS amount FROM eip_todo_08 t;
CREATE OR REPLACE VIEW eip_v_todo_09 AS SELECT t.*, CAST(NULL AS CHAR(32)) AS operator_id, CAST(NULL AS CHAR(64)) AS operator_name, CAST(NULL AS CHAR(32)) AS created_by_id, CAST(NULL AS CHAR(64)) AS created_by_name, CAST(NULL AS CHAR(64)) AS module_busi_type, CAST(NULL AS CHAR(64)) AS module_busi_type_name, CAST(NULL AS CHAR(32)) AS company_no, CAST(NULL AS CHAR(64)) AS company_name, CAST(NULL AS CHAR(64)) AS entity_no, CAST(NULL AS DECIMAL(18,2)) AS amount FROM eip_todo_09 t;
