#!/usr/bin/env python3
"""Builds the two raw databases DatabaseHelper copies on first use from the SQL beside this file:
res/raw/record_db (role 1: schema.sql + record_db.sql) and res/raw/version_record_db (role 2: schema.sql + version_record_db.sql).
Run from anywhere: python3 src/main/sql/build_db.py"""
import os
import sqlite3

here = os.path.dirname(os.path.abspath(__file__))
raw = os.path.join(here, '..', 'res', 'raw')


def build(name, scripts):
    path = os.path.join(raw, name)
    if os.path.exists(path):
        os.remove(path)
    conn = sqlite3.connect(path)
    for script in scripts:
        with open(os.path.join(here, script), encoding='utf-8') as f:
            conn.executescript(f.read())
    conn.commit()
    conn.execute('VACUUM')
    conn.close()


build('record_db', ['schema.sql', 'record_db.sql'])
build('version_record_db', ['schema.sql', 'version_record_db.sql'])
