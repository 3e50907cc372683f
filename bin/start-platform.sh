#!/usr/bin/env bash
# Starts the agent platform on loopback, from the project root (the agents read etc/ and OMS/
# relative to it). OMSUpdateAgent and OMSIncompleteDataAgent look the DB agent up in the DF only
# once, in their setup, so the Main-Container comes up with OMSDBAgent alone and the other agents
# join it in a second container once it is ready. Ctrl-C stops both.
cd "$(dirname "$0")/.." || exit 1
CP="target/classes:target/dependency/*"
LOG=OMS/main-container.log
: > "$LOG"
java -cp "$CP" jade.Boot -local-host 127.0.0.1 -nomtp \
	-agents "OMSDBAgent:gardevik.tss.oms.agents.OMSDBAgent" > >(tee -a "$LOG") 2>&1 &
MAIN=$!
trap 'kill $MAIN 2>/dev/null' EXIT
until grep -q "Main-Container@.* is ready" "$LOG"; do
	kill -0 $MAIN 2>/dev/null || exit 1
	sleep 1
done
# the DB agent registers in the DF in its setup, right after its container is ready
sleep 3
java -cp "$CP" jade.Boot -container -host 127.0.0.1 -local-host 127.0.0.1 \
	-agents "OMSNewDataAgent:gardevik.tss.oms.agents.OMSNewDataAgent;OMSUpdateAgent:gardevik.tss.oms.agents.OMSUpdateAgent;OMSIncompleteDataAgent:gardevik.tss.oms.agents.OMSIncompleteDataAgent"
